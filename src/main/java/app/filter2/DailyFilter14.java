package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Hudson" look of the filter list (daily14): a colour matrix.
 */
public class DailyFilter14 extends MatrixFilter {

    public DailyFilter14(Context context, int thumbId) {
        super(thumbId, "Hudson", 0.95f, 0.95f, 1f, 1.1f, 0f, 0.02f, 0.05f);
    }
}
