package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Healthy" look of the filter list (natural3): a colour matrix.
 */
public class NaturalFilter3 extends MatrixFilter {

    public NaturalFilter3(Context context, int thumbId) {
        super(thumbId, "Healthy", 0.9f, 1f, 1.05f, 1f, 0.03f, 0.03f, 0.03f);
    }
}
