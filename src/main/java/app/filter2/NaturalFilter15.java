package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Evergreen" look of the filter list (natural15): a colour matrix.
 */
public class NaturalFilter15 extends MatrixFilter {

    public NaturalFilter15(Context context, int thumbId) {
        super(thumbId, "Evergreen", 1.1f, 0.92f, 1.08f, 0.95f, 0f, 0.02f, 0f);
    }
}
