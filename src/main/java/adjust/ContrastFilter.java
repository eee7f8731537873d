/*
 * Starts at 50, where the contrast uniform is 1 and the picture stays as it is.
 */
package adjust;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * GPUImage's contrast: 100 gives 1.5 times the contrast, 0 half of it.
 */
public class ContrastFilter extends AdjustFilterBase {

    public ContrastFilter(Context context) {
        super(context, "Contrast", GPUImageContrastFilter.CONTRAST_FRAGMENT_SHADER, "contrast", true);
    }

    @Override
    protected float toUniform(int value) {
        // 0 gives 0.5 and 100 gives 1.5; each step of the seek bar adds one hundredth.
        return 1f + (value - 50) / 100f;
    }
}
