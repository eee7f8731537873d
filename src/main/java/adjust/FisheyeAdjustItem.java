// borrowed: minimal form of helper FB's adjust.FisheyeAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import gpufilter.GpuFilter;

public class FisheyeAdjustItem extends GpuFilter {
    public FisheyeAdjustItem() {
    }
}
