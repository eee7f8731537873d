package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Invert" look of the filter list (art15): a colour matrix.
 */
public class ArtFilter15 extends MatrixFilter {

    public ArtFilter15(Context context, int thumbId) {
        super(thumbId, "Invert", 1f, -1f, -1f, -1f, 1f, 1f, 1f);
    }
}
