package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Legofied" look of the filter list (art10): a colour matrix.
 */
public class ArtFilter10 extends MatrixFilter {

    public ArtFilter10(Context context, int thumbId) {
        super(thumbId, "Legofied", 1.8f, 1.1f, 1.1f, 1.1f, -0.05f, -0.05f, -0.05f);
    }
}
