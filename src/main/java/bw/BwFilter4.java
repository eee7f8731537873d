package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Decade" look of the filter list (bw4): a colour matrix.
 */
public class BwFilter4 extends MatrixFilter {

    public BwFilter4(Context context, int thumbId) {
        super(thumbId, "Decade", 0f, 1f, 0.97f, 0.9f, 0.03f, 0.02f, 0f);
    }
}
