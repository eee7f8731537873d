package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Tender" look of the filter list (natural13): a colour matrix.
 */
public class NaturalFilter13 extends MatrixFilter {

    public NaturalFilter13(Context context, int thumbId) {
        super(thumbId, "Tender", 0.95f, 1.05f, 1f, 1f, 0.05f, 0.03f, 0.04f);
    }
}
