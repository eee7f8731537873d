package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Distance" look of the filter list (art13): a colour matrix.
 */
public class ArtFilter13 extends MatrixFilter {

    public ArtFilter13(Context context, int thumbId) {
        super(thumbId, "Distance", 1.2f, 0.8f, 0.9f, 1.2f, 0f, 0.02f, 0.05f);
    }
}
