package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Sunrise" look of the filter list (daily8): a colour matrix.
 */
public class DailyFilter8 extends MatrixFilter {

    public DailyFilter8(Context context, int thumbId) {
        super(thumbId, "Sunrise", 1.1f, 1.12f, 1f, 0.9f, 0.02f, 0f, 0f);
    }
}
