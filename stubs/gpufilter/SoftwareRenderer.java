// Stand-in for GPUImage's OpenGL ES renderer where there is no OpenGL ES 2 (Robolectric): it draws
// the picture on a Canvas. A filter that is one colour matrix (a ColorMatrixSource: MatrixFilter and
// the brightness, contrast, saturation and exposure adjustments) is drawn through that
// matrix, mixed with the picture by the filter's intensity; a group (AdjustFilter, GPUImage's
// filter group) is drawn item by item; a blur tool filter (BaseBlurFilter) blurs (or, the mosaic,
// makes blocks of) the picture outside its sharp region by scaling it down and up again, more as
// its seek bar's value grows; the ID photo eraser's mask (RemoveFilter) clears the picture where it
// is painted; any other shader leaves the picture as it is.
package gpufilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import filter.AdjustFilter;
import filter.RemoveFilter;
import filter.BaseBlurFilter;
import filter.LinearBlurFilter;
import filter.MosaicBlurFilter;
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
        } else if (filter instanceof BaseBlurFilter) {
            drawBlurred(bitmap, (BaseBlurFilter) filter);
        } else if (filter instanceof RemoveFilter) {
            drawErased(bitmap, ((RemoveFilter) filter).getBitmap());
        } else if (filter instanceof ColorMatrixSource) {
            drawThroughMatrix(bitmap, (ColorMatrixSource) filter);
        }
        return bitmap;
    }

    /** The eraser's mask (stretched over the picture) clears the picture where it is painted. */
    private static void drawErased(Bitmap bitmap, Bitmap mask) {
        if (mask == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        new Canvas(bitmap).drawBitmap(mask, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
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

    private static void drawBlurred(Bitmap bitmap, BaseBlurFilter filter) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int factor = 2 + filter.getProgress() / 10;
        boolean mosaic = filter instanceof MosaicBlurFilter;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / factor), Math.max(1, h / factor), !mosaic);
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, !mosaic);
        int[] sharp = new int[w * h];
        int[] soft = new int[w * h];
        bitmap.getPixels(sharp, 0, w, 0, 0, w, h);
        blurred.getPixels(soft, 0, w, 0, 0, w, h);
        float cx = filter.getCenterX() * w;
        float cy = filter.getCenterY() * h;
        float r = filter.getRadius() * w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean inside = filter instanceof LinearBlurFilter ? Math.abs(y - cy) < r
                        : (x - cx) * (x - cx) + (y - cy) * (y - cy) < r * r;
                if (!inside) {
                    sharp[y * w + x] = soft[y * w + x];
                }
            }
        }
        bitmap.setPixels(sharp, 0, w, 0, 0, w, h);
    }
}
