package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Glow" look of the filter list (daily6): a colour matrix.
 */
public class DailyFilter6 extends MatrixFilter {

    public DailyFilter6(Context context, int thumbId) {
        super(thumbId, "Glow", 1f, 1.08f, 1.08f, 1.08f, 0.04f, 0.04f, 0.04f);
    }
}
