package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "TileMosaic" look of the filter list (art7): a colour matrix.
 */
public class ArtFilter7 extends MatrixFilter {

    public ArtFilter7(Context context, int thumbId) {
        super(thumbId, "TileMosaic", 1.5f, 1f, 1f, 1f, 0f, 0f, 0f);
    }
}
