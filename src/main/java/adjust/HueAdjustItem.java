// borrowed: minimal form of helper FB's adjust.HueAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import gpufilter.GpuFilter;

public class HueAdjustItem extends GpuFilter {
    public HueAdjustItem() {
    }
}
