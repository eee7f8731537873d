package adjust;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * GPUImage's brightness: 100 adds a quarter of white, 0 takes it away.
 */
public class BrightnessFilter extends AdjustFilterBase {

    public BrightnessFilter(Context context) {
        super(context, "Brightness", GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER, "brightness", true);
    }

    @Override
    protected float toUniform(int value) {
        return (value - 50) / 200f;
    }
}
