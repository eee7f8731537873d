// borrowed: minimal form of helper FB's adjust.EdgeGlowAdjustItem, only so ResourceUtils compiles before
// FB's version lands; FB's version replaces it.
package adjust;

import android.content.Context;

import gpufilter.GpuFilter;

public class EdgeGlowAdjustItem extends GpuFilter {
    public EdgeGlowAdjustItem(Context context) {
    }
}
