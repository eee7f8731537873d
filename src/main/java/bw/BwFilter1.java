package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Classical" look of the filter list (bw1): a colour matrix.
 */
public class BwFilter1 extends MatrixFilter {

    public BwFilter1(Context context, int thumbId) {
        super(thumbId, "Classical", 0f, 1f, 1f, 1f, 0f, 0f, 0f);
    }
}
