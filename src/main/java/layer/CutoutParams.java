package layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * One layer of the photo editor's cutout editor (an image, a sticker or a text). Its content lies
 * in its own pixel space (contentRect: 0,0 to getWidth(),getHeight()) and is placed on the edit
 * view by {@link #matrix}. points holds the content corners mapped to the view (top-left,
 * top-right, bottom-left, bottom-right) and handles the touch corners a subclass puts around them.
 */
public abstract class CutoutParams {
    public Matrix matrix = new Matrix();
    protected final Rect contentRect = new Rect();
    protected final float[] points = new float[8];
    protected final float[] handles = new float[8];
    /** Mirrored by {@link #flip()}. */
    protected boolean flipped;
    /** Layer opacity, 0..100. */
    protected int opacity2 = 100;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract CutoutParams copy();

    /** Draws the layer on the edit view's canvas (view size given) with {@link #matrix}. */
    public abstract void drawLayer(Canvas canvas, int viewWidth, int viewHeight);

    /** Draws the layer's content with the given matrix instead (the layer list's thumbnails). */
    public abstract void drawPreview(Canvas canvas, Matrix previewMatrix);

    public abstract int getOpacity2();

    public abstract void setOpacity2(int opacity);

    /** Sets handles from points. */
    public abstract void updateHandles();

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        drawLayer(canvas, viewWidth, viewHeight);
    }

    public void updateContentRect() {
        contentRect.set(0, 0, getWidth(), getHeight());
    }

    /** Call after the content's size changed. */
    public CutoutParams updateLayout() {
        updateContentRect();
        return this;
    }

    public float[] getCornerPoints() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points, corners);
        return points;
    }

    /** The selection border: top-left, top-right, bottom-right, bottom-left. */
    public Path getBorderPath() {
        float[] p = getCornerPoints();
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[6], p[7]);
        path.lineTo(p[4], p[5]);
        path.close();
        return path;
    }

    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** The longer side of the layer as shown (length of the guide cross through its centre). */
    public float getLineLength() {
        float[] p = getCornerPoints();
        return (float) Math.max(Math.hypot(p[2] - p[0], p[3] - p[1]), Math.hypot(p[4] - p[0], p[5] - p[1]));
    }

    /** True when the view point lies inside the handles' area, clipped to the view. */
    public boolean hitTest(Region clip, float x, float y) {
        getCornerPoints();
        updateHandles();
        Path path = new Path();
        path.moveTo(handles[0], handles[1]);
        path.lineTo(handles[2], handles[3]);
        path.lineTo(handles[6], handles[7]);
        path.lineTo(handles[4], handles[5]);
        path.close();
        Region region = new Region();
        region.setPath(path, clip);
        return region.contains((int) x, (int) y);
    }

    /** Mirrors the content horizontally about its own centre. */
    public void flip() {
        flipped = !flipped;
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }
}
