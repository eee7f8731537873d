package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Soft" look of the filter list (natural18): a colour matrix.
 */
public class NaturalFilter18 extends MatrixFilter {

    public NaturalFilter18(Context context, int thumbId) {
        super(thumbId, "Soft", 0.8f, 1.03f, 1.03f, 1.03f, 0.06f, 0.06f, 0.06f);
    }
}
