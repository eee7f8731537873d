package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Grass" look of the filter list (natural17): a colour matrix.
 */
public class NaturalFilter17 extends MatrixFilter {

    public NaturalFilter17(Context context, int thumbId) {
        super(thumbId, "Grass", 1.25f, 0.95f, 1.12f, 0.9f, 0f, 0.02f, 0f);
    }
}
