package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Skinwhiten" look of the filter list (daily7): a colour matrix.
 */
public class DailyFilter7 extends MatrixFilter {

    public DailyFilter7(Context context, int thumbId) {
        super(thumbId, "Skinwhiten", 0.9f, 1.06f, 1.04f, 1.04f, 0.06f, 0.06f, 0.06f);
    }
}
