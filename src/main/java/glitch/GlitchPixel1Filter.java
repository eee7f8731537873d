// borrowed: minimal form of helper FB's glitch.GlitchPixel1Filter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchPixel1Filter extends GpuFilter {
    public GlitchPixel1Filter(Context context, int thumbId) {
    }
}
