package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * One item on the sticker view. Its content is laid out in its own space (0,0 to getWidth(),
 * getHeight()); the base matrix places photo content, and the matrix (moved, scaled, rotated by
 * the user) places the result. The final matrix is the base matrix followed by the matrix.
 */
public abstract class StickerItem {
    private final Matrix matrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix finalMatrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    /** 0..255. */
    private int alpha = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content through the final matrix. viewWidth and viewHeight are the sticker view's
     * size.
     */
    public abstract void draw(Canvas canvas, int viewWidth, int viewHeight);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public Matrix getFinalMatrix() {
        finalMatrix.set(baseMatrix);
        finalMatrix.postConcat(matrix);
        return finalMatrix;
    }

    public Matrix getInvertMatrix() {
        getFinalMatrix().invert(invertMatrix);
        return invertMatrix;
    }

    public Rect getBounds() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Corners in content space: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getBoundPoints() {
        return new float[]{0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
    }

    public PointF getCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        PointF point = new PointF();
        getMappedMidPoint(point);
        return point;
    }

    public void getMappedMidPoint(PointF out) {
        float[] points = {getWidth() / 2f, getHeight() / 2f};
        getFinalMatrix().mapPoints(points);
        out.set(points[0], points[1]);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /**
     * Items drawn from a bitmap take the new bitmap; the others ignore it.
     */
    public void setBitmap(Bitmap bitmap) {
    }

    /**
     * Copies the placement and opacity onto a copy of this item.
     */
    protected <T extends StickerItem> T copyStateTo(T copy) {
        copy.getMatrix().set(matrix);
        copy.getBaseMatrix().set(baseMatrix);
        copy.setAlpha(alpha);
        copy.setFlippedHorizontally(flippedHorizontally);
        copy.setFlippedVertically(flippedVertically);
        return copy;
    }

    /**
     * A new item with the same content and placement (the copy icon adds it).
     */
    public abstract StickerItem copy();
}
