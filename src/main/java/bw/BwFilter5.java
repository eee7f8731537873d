package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Black" look of the filter list (bw5): a colour matrix.
 */
public class BwFilter5 extends MatrixFilter {

    public BwFilter5(Context context, int thumbId) {
        super(thumbId, "Black", 0f, 1.2f, 1.2f, 1.2f, -0.1f, -0.1f, -0.1f);
    }
}
