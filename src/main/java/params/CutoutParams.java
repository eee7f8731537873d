package params;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One layer of the cutout editor: an image, a sticker or a text. The content is laid out in its
 * own pixel space (0,0 to getWidth(),getHeight()) and placed on the edit view by {@link #matrix}.
 */
public abstract class CutoutParams {

    /**
     * Content space to view space. The edit view and the history operations change it directly.
     */
    public Matrix matrix = new Matrix();

    /**
     * Layer opacity, 0..100.
     */
    protected int opacity = 100;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the layer's content with the given content-to-canvas matrix.
     */
    public abstract void draw(Canvas canvas, Matrix drawMatrix);

    /**
     * Makes an independent layer with the same content and state.
     */
    public abstract CutoutParams copy();

    public void draw(Canvas canvas) {
        draw(canvas, matrix);
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = Math.max(0, Math.min(100, opacity));
    }

    /**
     * Mirrors the content horizontally about its own center.
     */
    public void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The four corners in view space: left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getCornerPoints() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public Path getBorderPath() {
        float[] p = getCornerPoints();
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[4], p[5]);
        path.lineTo(p[6], p[7]);
        path.close();
        return path;
    }

    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * Scale of the content on the view (length of a mapped unit vector along x).
     */
    public float getScale() {
        float[] v = {1, 0};
        matrix.mapVectors(v);
        return (float) Math.hypot(v[0], v[1]);
    }

    /**
     * True when the view point lies inside the layer's box.
     */
    public boolean contains(float x, float y) {
        Matrix invert = new Matrix();
        if (!matrix.invert(invert)) {
            return false;
        }
        float[] point = {x, y};
        invert.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public RectF getBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The part of the layer's look that style history entries keep; for this base it is the
     * opacity.
     */
    public Object getStyleSnapshot() {
        return opacity;
    }

    public void restoreStyle(Object style) {
        if (style instanceof Integer) {
            setOpacity((Integer) style);
        }
    }

    protected static int toAlpha(int percent) {
        return Math.round(255 * Math.max(0, Math.min(100, percent)) / 100f);
    }

    // The ID photo's edit view names (its layers are these params).

    /** The corners in view space: left-top, right-top, left-bottom, right-bottom. */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public int getBitmapWidth() {
        return getWidth();
    }

    public int getBitmapHeight() {
        return getHeight();
    }

    /** Draws the layer on a view of viewWidth x viewHeight (its matrix is in view space). */
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        draw(canvas);
    }

    /** True when the point lies inside the layer and inside the view's region. */
    public boolean containsPoint(android.graphics.Region viewRegion, float x, float y) {
        return viewRegion.contains((int) x, (int) y) && contains(x, y);
    }
}
