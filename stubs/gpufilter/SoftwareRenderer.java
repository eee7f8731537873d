// Stand-in for GPUImage's OpenGL ES renderer where there is no OpenGL ES 2 (Robolectric): it draws
// the picture on a Canvas. A filter that is one colour matrix (a ColorMatrixSource: MatrixFilter and
// the brightness, contrast, saturation and exposure adjustments) is drawn through that
// matrix, mixed with the picture by the filter's intensity; a group (AdjustFilter, GPUImage's
// filter group) is drawn item by item; any other shader leaves the picture as it is.
package gpufilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import filter.AdjustFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class SoftwareRenderer extends FilterRenderer {

    private Bitmap image;
    private GPUImageFilter filter;

    @Override
    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Override
    public GPUImageFilter getFilter() {
        return filter;
    }

    @Override
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : getBitmapWithFilterApplied(image);
    }

    @Override
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return draw(bitmap.copy(Bitmap.Config.ARGB_8888, true), filter);
    }

    private static Bitmap draw(Bitmap bitmap, GPUImageFilter filter) {
        if (filter instanceof AdjustFilter) {
            for (GPUImageFilter item : ((AdjustFilter) filter).getFilters()) {
                bitmap = draw(bitmap, item);
            }
        } else if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter item : ((GPUImageFilterGroup) filter).getFilters()) {
                bitmap = draw(bitmap, item);
            }
        } else if (filter instanceof ColorMatrixSource) {
            drawThroughMatrix(bitmap, (ColorMatrixSource) filter);
        }
        return bitmap;
    }

    /** GLSL's colour * matrix (column j makes channel j), as android's row-major 4x5 matrix. */
    private static void drawThroughMatrix(Bitmap bitmap, ColorMatrixSource filter) {
        float[] m = filter.getMatrix();
        float k = filter.getIntensity() / 100f;
        float[] cm = new float[20];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                cm[j * 5 + i] = k * m[j * 4 + i] + (i == j ? 1 - k : 0);
            }
            cm[j * 5 + 4] = k * m[j * 4 + 3] * 255f;
        }
        cm[18] = 1;
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(cm)));
        bitmap.eraseColor(0);
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
    }
}
