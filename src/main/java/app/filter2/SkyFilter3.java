package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Blackcat" look of the filter list (sky3): a colour matrix.
 */
public class SkyFilter3 extends MatrixFilter {

    public SkyFilter3(Context context, int thumbId) {
        super(thumbId, "Blackcat", 0.9f, 0.85f, 0.85f, 0.88f, -0.05f, -0.05f, -0.03f);
    }
}
