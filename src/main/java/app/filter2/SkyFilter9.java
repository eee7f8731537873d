package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Contract" look of the filter list (sky9): a colour matrix.
 */
public class SkyFilter9 extends MatrixFilter {

    public SkyFilter9(Context context, int thumbId) {
        super(thumbId, "Contract", 1.3f, 1.05f, 1.05f, 1.05f, -0.05f, -0.05f, -0.05f);
    }
}
