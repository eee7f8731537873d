package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Brannan" look of the filter list (natural6): a colour matrix.
 */
public class NaturalFilter6 extends MatrixFilter {

    public NaturalFilter6(Context context, int thumbId) {
        super(thumbId, "Brannan", 0.85f, 1.02f, 1.02f, 0.95f, 0.05f, 0.05f, 0.02f);
    }
}
