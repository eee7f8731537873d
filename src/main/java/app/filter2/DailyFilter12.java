package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Lomo" look of the filter list (daily12): a colour matrix.
 */
public class DailyFilter12 extends MatrixFilter {

    public DailyFilter12(Context context, int thumbId) {
        super(thumbId, "Lomo", 1.3f, 1.1f, 1.05f, 0.9f, -0.05f, -0.05f, -0.02f);
    }
}
