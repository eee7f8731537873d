package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Cool" look of the filter list (sky12): a colour matrix.
 */
public class SkyFilter12 extends MatrixFilter {

    public SkyFilter12(Context context, int thumbId) {
        super(thumbId, "Cool", 1f, 0.9f, 1f, 1.12f, 0f, 0.02f, 0.05f);
    }
}
