package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "BlueOrange" look of the filter list (art14): a colour matrix.
 */
public class ArtFilter14 extends MatrixFilter {

    public ArtFilter14(Context context, int thumbId) {
        super(thumbId, "BlueOrange", 1.2f, 1.15f, 0.95f, 0.8f, 0f, 0f, 0.12f);
    }
}
