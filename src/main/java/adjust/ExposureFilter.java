/*
 * Starts at 50, which gives exposure 0 and no change.
 */
package adjust;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/**
 * GPUImage's exposure: 100 is one stop brighter, 0 one stop darker.
 */
public class ExposureFilter extends AdjustFilterBase {

    public ExposureFilter(Context context) {
        super(context, "Exposure", GPUImageExposureFilter.EXPOSURE_FRAGMENT_SHADER, "exposure", true);
    }

    @Override
    protected float toUniform(int value) {
        // 0 maps to -1, 50 to 0 and 100 to 1; GPUImage's shader scales the colour by 2 raised to
        // that power.
        return (value - 50) / 50f;
    }
}
