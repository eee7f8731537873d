package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Yellowing" look of the filter list (bw8): a colour matrix.
 */
public class BwFilter8 extends MatrixFilter {

    public BwFilter8(Context context, int thumbId) {
        super(thumbId, "Yellowing", 0f, 1.05f, 1f, 0.82f, 0.05f, 0.04f, 0f);
    }
}
