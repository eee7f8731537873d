package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Nostalgia" look of the filter list (daily3): a colour matrix.
 */
public class DailyFilter3 extends MatrixFilter {

    public DailyFilter3(Context context, int thumbId) {
        super(thumbId, "Nostalgia", 0.6f, 1.05f, 0.98f, 0.85f, 0.05f, 0.03f, 0.02f);
    }
}
