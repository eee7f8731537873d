package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Romance" look of the filter list (daily10): a colour matrix.
 */
public class DailyFilter10 extends MatrixFilter {

    public DailyFilter10(Context context, int thumbId) {
        super(thumbId, "Romance", 1f, 1.08f, 0.95f, 1.02f, 0.04f, 0f, 0.03f);
    }
}
