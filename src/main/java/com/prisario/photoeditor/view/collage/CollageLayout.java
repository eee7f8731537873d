package com.prisario.photoeditor.view.collage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One cell of the collage: where it lies (as fractions of the inner area, and in pixels once the
 * view has laid it out), which photo it shows (-1: none) and how the photo sits in it. The photo
 * always covers the cell: it is scaled to fill it, then turned, flipped, zoomed and moved about
 * the cell's centre. Moves are kept as fractions of the cell so they survive a resize.
 */
public class CollageLayout {
    private static final float STEP = 0.05f;
    private static final float ZOOM = 1.1f;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    final float[] cell;
    final RectF rect = new RectF();
    private int photoIndex;
    private float rotateAngle;
    private int quarterTurns;
    private boolean flipH, flipV;
    private float scale = 1f;
    private float moveX, moveY;

    public CollageLayout(float[] cell, int photoIndex) {
        this.cell = cell.clone();
        this.photoIndex = photoIndex;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public RectF getRect() {
        return rect;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void rotate90() {
        quarterTurns = (quarterTurns + 1) % 4;
    }

    public void zoomIn() {
        scale(ZOOM);
    }

    public void zoomOut() {
        scale(1 / ZOOM);
    }

    void scale(float factor) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
    }

    public void flipHorizontal() {
        flipH = !flipH;
    }

    public void flipVertical() {
        flipV = !flipV;
    }

    public void translateLeft() {
        moveX -= STEP;
    }

    public void translateRight() {
        moveX += STEP;
    }

    public void translateUp() {
        moveY -= STEP;
    }

    public void translateDown() {
        moveY += STEP;
    }

    /** A drag by dx, dy pixels. */
    void move(float dx, float dy) {
        if (rect.width() > 0 && rect.height() > 0) {
            moveX += dx / rect.width();
            moveY += dy / rect.height();
        }
    }

    public void resetTransform() {
        rotateAngle = 0;
        quarterTurns = 0;
        flipH = flipV = false;
        scale = 1f;
        moveX = moveY = 0;
    }

    /** Takes over another cell's turn, flips, zoom and move (used to keep them across layouts). */
    void copyTransform(CollageLayout from) {
        rotateAngle = from.rotateAngle;
        quarterTurns = from.quarterTurns;
        flipH = from.flipH;
        flipV = from.flipV;
        scale = from.scale;
        moveX = from.moveX;
        moveY = from.moveY;
    }

    /**
     * Maps the bitmap into the cell. The cover scale is the smallest that fills the cell with the
     * turned picture: a w x h picture turned by a covers W x H when it is scaled by
     * max((W|cos a| + H|sin a|) / w, (W|sin a| + H|cos a|) / h).
     */
    Matrix getMatrix(Bitmap bitmap, Matrix matrix) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        double angle = Math.toRadians(quarterTurns * 90 + rotateAngle);
        float cos = (float) Math.abs(Math.cos(angle)), sin = (float) Math.abs(Math.sin(angle));
        float cover = Math.max((rect.width() * cos + rect.height() * sin) / w, (rect.width() * sin + rect.height() * cos) / h);
        matrix.reset();
        matrix.postTranslate(-w / 2, -h / 2);
        matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        matrix.postRotate(quarterTurns * 90 + rotateAngle);
        matrix.postScale(cover * scale, cover * scale);
        matrix.postTranslate(rect.centerX() + moveX * rect.width(), rect.centerY() + moveY * rect.height());
        return matrix;
    }
}
