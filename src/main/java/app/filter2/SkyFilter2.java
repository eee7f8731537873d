package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Whitecat" look of the filter list (sky2): a colour matrix.
 */
public class SkyFilter2 extends MatrixFilter {

    public SkyFilter2(Context context, int thumbId) {
        super(thumbId, "Whitecat", 0.8f, 1.05f, 1.05f, 1.08f, 0.08f, 0.08f, 0.09f);
    }
}
