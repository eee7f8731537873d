// borrowed: minimal form of helper FB's glitch.GlitchRgFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchRgFilter extends GpuFilter {
    public GlitchRgFilter(Context context, int thumbId) {
    }
}
