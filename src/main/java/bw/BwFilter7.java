package bw;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Inkwell" look of the filter list (bw7): a colour matrix.
 */
public class BwFilter7 extends MatrixFilter {

    public BwFilter7(Context context, int thumbId) {
        super(thumbId, "Inkwell", 0f, 1.05f, 1.05f, 1.05f, 0f, 0f, 0f);
    }
}
