// borrowed: minimal form of helper FB's glitch.GlitchPixel3Filter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchPixel3Filter extends GpuFilter {
    public GlitchPixel3Filter(Context context, int thumbId) {
    }
}
