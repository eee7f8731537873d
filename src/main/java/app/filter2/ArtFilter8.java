package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Wrap" look of the filter list (art8): a colour matrix.
 */
public class ArtFilter8 extends MatrixFilter {

    public ArtFilter8(Context context, int thumbId) {
        super(thumbId, "Wrap", 1.3f, 0.9f, 1f, 1.2f, 0f, 0f, 0f);
    }
}
