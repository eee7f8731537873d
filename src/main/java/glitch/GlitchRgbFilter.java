// borrowed: minimal form of helper FB's glitch.GlitchRgbFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchRgbFilter extends GpuFilter {
    public GlitchRgbFilter(Context context, int thumbId) {
    }
}
