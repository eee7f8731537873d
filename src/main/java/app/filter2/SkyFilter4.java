package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Daylight" look of the filter list (sky4): a colour matrix.
 */
public class SkyFilter4 extends MatrixFilter {

    public SkyFilter4(Context context, int thumbId) {
        super(thumbId, "Daylight", 1.1f, 1.08f, 1.05f, 0.95f, 0.03f, 0.03f, 0f);
    }
}
