package daily;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Story" look of the filter list (daily1): a colour matrix.
 */
public class DailyFilter1 extends MatrixFilter {

    public DailyFilter1(Context context, int thumbId) {
        super(thumbId, "Story", 0.9f, 1.05f, 1f, 0.92f, 0.02f, 0.01f, 0f);
    }
}
