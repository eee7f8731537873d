package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Freud" look of the filter list (sky8): a colour matrix.
 */
public class SkyFilter8 extends MatrixFilter {

    public SkyFilter8(Context context, int thumbId) {
        super(thumbId, "Freud", 1f, 1.05f, 0.98f, 0.92f, 0.02f, 0f, 0f);
    }
}
