package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Sunset" look of the filter list (daily9): a colour matrix.
 */
public class DailyFilter9 extends MatrixFilter {

    public DailyFilter9(Context context, int thumbId) {
        super(thumbId, "Sunset", 1.15f, 1.15f, 0.95f, 0.85f, 0.03f, 0f, 0f);
    }
}
