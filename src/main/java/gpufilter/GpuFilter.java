// borrowed: minimal form of helper FB's gpufilter.GpuFilter (the filter base on GPUImage), only so
// ResourceUtils compiles before FB's version lands; FB's version replaces it.
package gpufilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuFilter extends GPUImageFilter {
    public GpuFilter() {
    }
}
