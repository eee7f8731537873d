package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Dry" look of the filter list (sky17): a colour matrix.
 */
public class SkyFilter17 extends MatrixFilter {

    public SkyFilter17(Context context, int thumbId) {
        super(thumbId, "Dry", 0.8f, 1.08f, 1f, 0.85f, 0.05f, 0.03f, 0f);
    }
}
