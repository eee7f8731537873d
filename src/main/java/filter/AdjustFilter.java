/*
 * Wraps a list of GpuFilters in a GPUImageFilterGroup and forwards init, size, draw and destroy to
 * the group, which runs every item in list order through its own framebuffers.
 */
package filter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import gpufilter.GpuFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * All adjustments of a picture as one filter: its items are drawn one after the other by a
 * GPUImage filter group, in list order.
 */
public class AdjustFilter extends GpuFilter {

    private final List<GpuFilter> filters;
    private final GPUImageFilterGroup group;

    public AdjustFilter(List<GpuFilter> filters) {
        this.filters = filters;
        // The group gets a copy of the list, so later changes to it reach getFilters but not the
        // group.
        group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>(filters));
    }

    public List<GpuFilter> getFilters() {
        return filters;
    }

    @Override
    public String getFilterName() {
        return "Adjust";
    }

    @Override
    public void onInit() {
        // The group sets itself and its items up only when not done yet.
        group.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        group.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        group.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        group.destroy();
    }
}
