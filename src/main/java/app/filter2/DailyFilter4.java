package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Yellow" look of the filter list (daily4): a colour matrix.
 */
public class DailyFilter4 extends MatrixFilter {

    public DailyFilter4(Context context, int thumbId) {
        super(thumbId, "Yellow", 1f, 1.08f, 1.05f, 0.8f, 0.02f, 0.02f, 0f);
    }
}
