package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Valencia" look of the filter list (art16): a colour matrix.
 */
public class ArtFilter16 extends MatrixFilter {

    public ArtFilter16(Context context, int thumbId) {
        super(thumbId, "Valencia", 1.1f, 1.08f, 1.02f, 0.9f, 0.04f, 0.02f, 0f);
    }
}
