package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Calm" look of the filter list (natural5): a colour matrix.
 */
public class NaturalFilter5 extends MatrixFilter {

    public NaturalFilter5(Context context, int thumbId) {
        super(thumbId, "Calm", 1.2f, 1f, 1.1f, 0.9f, 0f, 0f, 0f);
    }
}
