// borrowed: minimal form of helper FB's glitch.GlitchRbFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchRbFilter extends GpuFilter {
    public GlitchRbFilter(Context context, int thumbId) {
    }
}
