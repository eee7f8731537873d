package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Gray" look of the filter list (bw3): a colour matrix.
 */
public class BwFilter3 extends MatrixFilter {

    public BwFilter3(Context context, int thumbId) {
        super(thumbId, "Gray", 0f, 0.9f, 0.9f, 0.9f, 0.05f, 0.05f, 0.05f);
    }
}
