// borrowed: minimal form of helper FB's adjust.ColorTemperatureAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import gpufilter.GpuFilter;

public class ColorTemperatureAdjustItem extends GpuFilter {
    public ColorTemperatureAdjustItem() {
    }
}
