// borrowed: minimal form of helper FB's glitch.GlitchSwirl2Filter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchSwirl2Filter extends GpuFilter {
    public GlitchSwirl2Filter(Context context, int thumbId) {
    }
}
