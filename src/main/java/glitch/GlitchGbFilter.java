// borrowed: minimal form of helper FB's glitch.GlitchGbFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchGbFilter extends GpuFilter {
    public GlitchGbFilter(Context context, int thumbId) {
    }
}
