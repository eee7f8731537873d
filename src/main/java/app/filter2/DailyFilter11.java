package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Nashville" look of the filter list (daily11): a colour matrix.
 */
public class DailyFilter11 extends MatrixFilter {

    public DailyFilter11(Context context, int thumbId) {
        super(thumbId, "Nashville", 0.85f, 1.05f, 0.95f, 0.9f, 0.08f, 0.03f, 0.1f);
    }
}
