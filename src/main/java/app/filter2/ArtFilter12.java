package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "EdgeDetection" look of the filter list (art12): a colour matrix.
 */
public class ArtFilter12 extends MatrixFilter {

    public ArtFilter12(Context context, int thumbId) {
        super(thumbId, "EdgeDetection", 0f, 2f, 2f, 2f, -0.5f, -0.5f, -0.5f);
    }
}
