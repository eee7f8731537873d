/*
 * Holds one stroke path and a paint for drawing on a mask; the touch methods build the path and
 * draw renders it with the current width, edge blur and mode. The blur radius is a fraction of the
 * stroke width, so changing the width recomputes the blur from the stored blur progress.
 */
package brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lb.library.DisplayUtils;

/**
 * The brush of a mask: in eraser mode its stroke clears the mask, otherwise it paints the mask
 * back. Width progress 0..100 runs from 8 dp to 50 dp; blur progress 0..100 softens the edge up
 * to half the width.
 */
public class EraserPen {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int minWidth, maxWidth;
    private int blurProgress;
    private float lastX, lastY;

    public EraserPen(Context context) {
        minWidth = DisplayUtils.dp2px(context, 8);
        maxWidth = DisplayUtils.dp2px(context, 50);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        setWidthProgress(50);
        setEraserMode(true);
    }

    public float getPaintWidth() {
        return paint.getStrokeWidth();
    }

    public float getPenWidth() {
        return getPaintWidth();
    }

    public void setWidthProgress(int progress) {
        // With minWidth 24 px and maxWidth 150 px, progress 50 gives 24 + 126 × 0.5 = 87 px.
        paint.setStrokeWidth(minWidth + (maxWidth - minWidth) * progress / 100f);
        // Reapplied because the blur radius depends on the width just set.
        setBlurProgress(blurProgress);
    }

    public void setBlurProgress(int progress) {
        blurProgress = progress;
        // At width 87, progress 100 gives radius 43.5; progress 0 gives radius 0, and then no mask
        // filter is set.
        float radius = paint.getStrokeWidth() / 2f * progress / 100f;
        paint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public void setEraserMode(boolean eraser) {
        // CLEAR zeroes the pixels under the stroke, alpha included; null restores normal drawing
        // in black.
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setErasing(boolean eraser) {
        setEraserMode(eraser);
    }

    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        // A tiny segment, so a tap without movement still draws a round dot.
        path.lineTo(x + 0.1f, y);
        lastX = x;
        lastY = y;
    }

    public void touchMove(float x, float y) {
        // Curves through the previous point to its midpoint with the new one, smoothing the stroke
        // between touch samples.
        path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
    }

    public void touchUp(float x, float y) {
        // Ends at the lift point, which the midpoints of touchMove never reach.
        path.lineTo(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void clearPath() {
        path.reset();
    }

    public void reset() {
        clearPath();
    }
}
