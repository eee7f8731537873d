// borrowed: minimal form of helper FB's glitch.GlitchSoulFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchSoulFilter extends GpuFilter {
    public GlitchSoulFilter(Context context, int thumbId) {
    }
}
