// borrowed: minimal form of helper FB's adjust.SharpenAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import gpufilter.GpuFilter;

public class SharpenAdjustItem extends GpuFilter {
    public SharpenAdjustItem() {
    }
}
