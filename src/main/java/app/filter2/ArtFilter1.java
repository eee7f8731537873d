package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Thermal" look of the filter list (art1): a colour matrix.
 */
public class ArtFilter1 extends MatrixFilter {

    public ArtFilter1(Context context, int thumbId) {
        super(thumbId, "Thermal", 2f, 1.3f, 0.8f, 0.6f, 0f, 0f, 0.1f);
    }
}
