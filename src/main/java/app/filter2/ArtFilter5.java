package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Frosted" look of the filter list (art5): a colour matrix.
 */
public class ArtFilter5 extends MatrixFilter {

    public ArtFilter5(Context context, int thumbId) {
        super(thumbId, "Frosted", 0.7f, 1.1f, 1.1f, 1.15f, 0.1f, 0.1f, 0.12f);
    }
}
