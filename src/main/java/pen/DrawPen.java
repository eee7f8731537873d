package pen;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.view.draw.DrawConfigure;

/**
 * A pen of the draw page. It follows one stroke (down, moves, up) in the drawing's own pixels and
 * draws it in the colour, opacity and width of the DrawConfigure, widths given in view pixels
 * and multiplied by the scale from view to drawing. Types: TYPE_PEN a free line, TYPE_DASH a
 * dashed free line, TYPE_BLUR a soft free line, TYPE_LINE, TYPE_RECT, TYPE_OVAL and TYPE_ARROW
 * shapes from the down point to the last point. (The picture pen is BitmapPen.)
 */
public class DrawPen {
    public static final int TYPE_PEN = 0;
    public static final int TYPE_DASH = 1;
    public static final int TYPE_BLUR = 2;
    public static final int TYPE_BITMAP = 3;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_RECT = 5;
    public static final int TYPE_OVAL = 6;
    public static final int TYPE_ARROW = 7;

    protected final Context context;
    private final int type;
    protected final Path path = new Path();
    protected float startX, startY, lastX, lastY;
    protected boolean drawing;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public DrawPen(Context context, int type) {
        this.context = context;
        this.type = type;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getType() {
        return type;
    }

    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        startX = lastX = x;
        startY = lastY = y;
        drawing = true;
    }

    public void touchMove(float x, float y) {
        // a quadratic through the midpoints keeps the free line smooth
        path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
    }

    public void touchUp(float x, float y) {
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void reset() {
        path.reset();
        drawing = false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * True for a pen whose stroke changes the drawing while it is made (the eraser); the others
     * are drawn on top until the finger lifts.
     */
    public boolean isDrawnLive() {
        return false;
    }

    protected void setupPaint(DrawConfigure configure, float scale) {
        float width = configure.getPenStrokeWidth() * scale;
        paint.setColor(configure.getColor());
        paint.setAlpha(configure.getPaintAlpha());
        paint.setStrokeWidth(width);
        paint.setMaskFilter(type == TYPE_BLUR ? new BlurMaskFilter(Math.max(1, width / 2f), BlurMaskFilter.Blur.NORMAL) : null);
        if (type == TYPE_DASH) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 1.5f}, 0));
        } else {
            paint.setPathEffect(configure.getSmoothness() > 0 ? new CornerPathEffect(configure.getSmoothness() * width) : null);
        }
    }

    /**
     * Draws the stroke made so far onto the canvas (in drawing pixels).
     */
    public void draw(Canvas canvas, DrawConfigure configure, float scale) {
        if (!drawing) {
            return;
        }
        setupPaint(configure, scale);
        switch (type) {
            case TYPE_LINE:
                canvas.drawLine(startX, startY, lastX, lastY, paint);
                break;
            case TYPE_RECT:
                canvas.drawRect(Math.min(startX, lastX), Math.min(startY, lastY), Math.max(startX, lastX), Math.max(startY, lastY), paint);
                break;
            case TYPE_OVAL:
                canvas.drawOval(new RectF(Math.min(startX, lastX), Math.min(startY, lastY), Math.max(startX, lastX), Math.max(startY, lastY)), paint);
                break;
            case TYPE_ARROW:
                canvas.drawLine(startX, startY, lastX, lastY, paint);
                double angle = Math.atan2(lastY - startY, lastX - startX);
                float head = paint.getStrokeWidth() * 3;
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(lastX, lastY, (float) (lastX + head * Math.cos(angle + side)), (float) (lastY + head * Math.sin(angle + side)), paint);
                }
                break;
            default:
                canvas.drawPath(path, paint);
                break;
        }
    }
}
