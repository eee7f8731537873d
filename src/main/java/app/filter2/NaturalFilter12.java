package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Toaster2" look of the filter list (natural12): a colour matrix.
 */
public class NaturalFilter12 extends MatrixFilter {

    public NaturalFilter12(Context context, int thumbId) {
        super(thumbId, "Toaster2", 1.1f, 1.15f, 1f, 0.85f, 0.02f, 0f, 0f);
    }
}
