package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Crayon" look of the filter list (art4): a colour matrix.
 */
public class ArtFilter4 extends MatrixFilter {

    public ArtFilter4(Context context, int thumbId) {
        super(thumbId, "Crayon", 1.4f, 1.1f, 1.05f, 0.95f, 0.05f, 0.05f, 0.05f);
    }
}
