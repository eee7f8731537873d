package brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Brush that paints on a mask: erasing clears the mask where it goes, repairing paints it opaque
 * white again. The stroke in progress is kept as a path until the owner draws it into the mask
 * and resets it. Width and edge blur are seek bar progress values: the width is
 * (progress / 2 + 5) dp and the blur radius progress / 2 dp.
 */
public class EraserPen {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private float lastX;
    private float lastY;

    public EraserPen(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
        setWidthProgress(30);
        setErasing(true);
    }

    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void touchMove(float x, float y) {
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    public void touchUp(float x, float y) {
        path.lineTo(x, y);
    }

    /** Draws the stroke in progress, if any. */
    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }

    public void reset() {
        path.reset();
    }

    public void clearPath() {
        reset();
    }

    public void setErasing(boolean erasing) {
        paint.setXfermode(erasing ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setEraserMode(boolean erasing) {
        setErasing(erasing);
    }

    public void setWidthProgress(int progress) {
        paint.setStrokeWidth((progress / 2f + 5) * density);
    }

    public void setBlurProgress(int progress) {
        paint.setMaskFilter(progress > 0 ? new BlurMaskFilter(progress / 2f * density, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public float getPenWidth() {
        return paint.getStrokeWidth();
    }

    public float getPaintWidth() {
        return getPenWidth();
    }
}
