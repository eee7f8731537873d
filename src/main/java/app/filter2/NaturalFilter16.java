package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Coral" look of the filter list (natural16): a colour matrix.
 */
public class NaturalFilter16 extends MatrixFilter {

    public NaturalFilter16(Context context, int thumbId) {
        super(thumbId, "Coral", 1.05f, 1.1f, 0.95f, 0.95f, 0.05f, 0.02f, 0.02f);
    }
}
