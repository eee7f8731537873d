// borrowed: minimal form of helper FB's glitch.ArtBlurFilter, only so ResourceUtils compiles before FB's
// version lands; FB's version replaces it.
package glitch;

import android.content.Context;

import gpufilter.GpuFilter;

public class ArtBlurFilter extends GpuFilter {
    public ArtBlurFilter(Context context, int thumbId) {
    }
}
