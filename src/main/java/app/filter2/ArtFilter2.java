package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Ink" look of the filter list (art2): a colour matrix.
 */
public class ArtFilter2 extends MatrixFilter {

    public ArtFilter2(Context context, int thumbId) {
        super(thumbId, "Ink", 0f, 1.4f, 1.4f, 1.4f, -0.2f, -0.2f, -0.2f);
    }
}
