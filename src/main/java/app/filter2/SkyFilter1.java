package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "HeightLight" look of the filter list (sky1): a colour matrix.
 */
public class SkyFilter1 extends MatrixFilter {

    public SkyFilter1(Context context, int thumbId) {
        super(thumbId, "HeightLight", 1.05f, 1.1f, 1.1f, 1.1f, 0.05f, 0.05f, 0.05f);
    }
}
