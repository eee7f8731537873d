package adjust;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * GPUImage's hue: 100 turns the colours once round the colour circle.
 */
public class HueFilter extends AdjustFilterBase {

    public HueFilter(Context context) {
        super(context, "Hue", GPUImageHueFilter.HUE_FRAGMENT_SHADER, "hueAdjust", false);
    }

    @Override
    protected float toUniform(int value) {
        return value / 100f * 6.2831855f;
    }
}
