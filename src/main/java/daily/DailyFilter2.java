package daily;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Warm" look of the filter list (daily2): a colour matrix.
 */
public class DailyFilter2 extends MatrixFilter {

    public DailyFilter2(Context context, int thumbId) {
        super(thumbId, "Warm", 1.05f, 1.1f, 1f, 0.85f, 0.03f, 0.01f, 0f);
    }
}
