// borrowed: minimal form of helper FB's adjust.ColorSeparationAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import android.content.Context;

import gpufilter.GpuFilter;

public class ColorSeparationAdjustItem extends GpuFilter {
    public ColorSeparationAdjustItem(Context context) {
    }
}
