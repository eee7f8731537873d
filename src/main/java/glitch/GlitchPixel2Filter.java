// borrowed: minimal form of helper FB's glitch.GlitchPixel2Filter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchPixel2Filter extends GpuFilter {
    public GlitchPixel2Filter(Context context, int thumbId) {
    }
}
