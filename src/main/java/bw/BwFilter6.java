package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Pale" look of the filter list (bw6): a colour matrix.
 */
public class BwFilter6 extends MatrixFilter {

    public BwFilter6(Context context, int thumbId) {
        super(thumbId, "Pale", 0f, 0.85f, 0.85f, 0.85f, 0.12f, 0.12f, 0.12f);
    }
}
