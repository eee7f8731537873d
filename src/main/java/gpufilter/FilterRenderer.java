package gpufilter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Draws a picture through a filter. On a device GPUImage does it with OpenGL ES; where there is
 * no OpenGL ES 2 (GPUImage refuses to start) the plain SoftwareRenderer stands in.
 */
public abstract class FilterRenderer {

    public static FilterRenderer create(Context context) {
        try {
            return new GpuImageRenderer(new GPUImage(context));
        } catch (IllegalStateException noOpenGlEs2) {
            return new SoftwareRenderer();
        }
    }

    /** The GPUImage behind a renderer, or null for the stand-in. */
    public static GPUImage getGPUImage(FilterRenderer renderer) {
        return renderer instanceof GpuImageRenderer ? ((GpuImageRenderer) renderer).gpuImage : null;
    }

    public abstract void setImage(Bitmap bitmap);

    public abstract void setFilter(GPUImageFilter filter);

    public abstract GPUImageFilter getFilter();

    /** The image set last, drawn through the filter. */
    public abstract Bitmap getBitmapWithFilterApplied();

    /** The image set last, drawn through the filter (the glitch tool's name). */
    public Bitmap captureBitmap() {
        return getBitmapWithFilterApplied();
    }

    /** This picture drawn through the filter (the picture itself stays as it is). */
    public abstract Bitmap getBitmapWithFilterApplied(Bitmap bitmap);

    /** GPUImage's renderer. */
    static class GpuImageRenderer extends FilterRenderer {

        private final GPUImage gpuImage;
        private GPUImageFilter filter;

        GpuImageRenderer(GPUImage gpuImage) {
            this.gpuImage = gpuImage;
        }

        @Override
        public void setImage(Bitmap bitmap) {
            gpuImage.setImage(bitmap);
        }

        @Override
        public void setFilter(GPUImageFilter filter) {
            this.filter = filter;
            gpuImage.setFilter(filter);
        }

        @Override
        public GPUImageFilter getFilter() {
            return filter;
        }

        @Override
        public Bitmap getBitmapWithFilterApplied() {
            return gpuImage.getBitmapWithFilterApplied();
        }

        @Override
        public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            return gpuImage.getBitmapWithFilterApplied(bitmap);
        }
    }
}
