// borrowed: minimal form of helper FB's glitch.GlitchSwirl1Filter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class GlitchSwirl1Filter extends GpuFilter {
    public GlitchSwirl1Filter(Context context, int thumbId) {
    }
}
