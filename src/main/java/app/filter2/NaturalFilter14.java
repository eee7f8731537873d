package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Emerald" look of the filter list (natural14): a colour matrix.
 */
public class NaturalFilter14 extends MatrixFilter {

    public NaturalFilter14(Context context, int thumbId) {
        super(thumbId, "Emerald", 1.15f, 0.9f, 1.1f, 1f, 0f, 0.03f, 0.02f);
    }
}
