package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Sweets" look of the filter list (sky7): a colour matrix.
 */
public class SkyFilter7 extends MatrixFilter {

    public SkyFilter7(Context context, int thumbId) {
        super(thumbId, "Sweets", 1.1f, 1.08f, 0.98f, 1.05f, 0.05f, 0.02f, 0.05f);
    }
}
