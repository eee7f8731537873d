package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Sakura" look of the filter list (natural1): a colour matrix.
 */
public class NaturalFilter1 extends MatrixFilter {

    public NaturalFilter1(Context context, int thumbId) {
        super(thumbId, "Sakura", 1.1f, 1.05f, 1.08f, 0.95f, 0f, 0.02f, 0f);
    }
}
