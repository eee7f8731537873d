package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Brooklyn" look of the filter list (sky13): a colour matrix.
 */
public class SkyFilter13 extends MatrixFilter {

    public SkyFilter13(Context context, int thumbId) {
        super(thumbId, "Brooklyn", 1.05f, 1.05f, 1f, 0.9f, 0.03f, 0.02f, 0f);
    }
}
