package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "N1997" look of the filter list (daily5): a colour matrix.
 */
public class DailyFilter5 extends MatrixFilter {

    public DailyFilter5(Context context, int thumbId) {
        super(thumbId, "N1997", 0.8f, 1f, 0.95f, 1.05f, 0.04f, 0.02f, 0.06f);
    }
}
