package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "TrianglesMosaic" look of the filter list (art9): a colour matrix.
 */
public class ArtFilter9 extends MatrixFilter {

    public ArtFilter9(Context context, int thumbId) {
        super(thumbId, "TrianglesMosaic", 1.6f, 1.05f, 1f, 0.95f, 0f, 0f, 0f);
    }
}
