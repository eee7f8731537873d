// borrowed: minimal form of helper FB's glitch.GlitchShakeFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchShakeFilter extends GpuFilter {
    public GlitchShakeFilter(Context context, int thumbId) {
    }
}
