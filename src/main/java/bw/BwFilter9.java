package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Silence" look of the filter list (bw9): a colour matrix.
 */
public class BwFilter9 extends MatrixFilter {

    public BwFilter9(Context context, int thumbId) {
        super(thumbId, "Silence", 0f, 0.95f, 0.97f, 1.02f, 0f, 0f, 0.03f);
    }
}
