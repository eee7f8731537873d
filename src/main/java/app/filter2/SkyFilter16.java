package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Rain" look of the filter list (sky16): a colour matrix.
 */
public class SkyFilter16 extends MatrixFilter {

    public SkyFilter16(Context context, int thumbId) {
        super(thumbId, "Rain", 0.85f, 0.92f, 0.98f, 1.08f, 0f, 0.02f, 0.05f);
    }
}
