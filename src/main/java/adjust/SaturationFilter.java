/*
 * Starts at 50, where the saturation uniform is 1 and the colours stay as they are.
 */
package adjust;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * GPUImage's saturation: 0 makes grey, 100 doubles the colour.
 */
public class SaturationFilter extends AdjustFilterBase {

    public SaturationFilter(Context context) {
        super(context, "Saturation", GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER, "saturation", true);
    }

    @Override
    protected float toUniform(int value) {
        // 0 gives 0 (grey), 50 gives 1, and 100 gives 2 (doubled colour).
        return value / 50f;
    }
}
