package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Spring" look of the filter list (daily13): a colour matrix.
 */
public class DailyFilter13 extends MatrixFilter {

    public DailyFilter13(Context context, int thumbId) {
        super(thumbId, "Spring", 1.1f, 1f, 1.08f, 0.95f, 0.02f, 0.04f, 0f);
    }
}
