package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Vast" look of the filter list (bw2): a colour matrix.
 */
public class BwFilter2 extends MatrixFilter {

    public BwFilter2(Context context, int thumbId) {
        super(thumbId, "Vast", 0f, 1.1f, 1.1f, 1.1f, -0.03f, -0.03f, -0.03f);
    }
}
