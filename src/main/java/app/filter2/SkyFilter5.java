package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "Fog" look of the filter list (sky5): a colour matrix.
 */
public class SkyFilter5 extends MatrixFilter {

    public SkyFilter5(Context context, int thumbId) {
        super(thumbId, "Fog", 0.7f, 0.95f, 0.97f, 1f, 0.1f, 0.1f, 0.12f);
    }
}
