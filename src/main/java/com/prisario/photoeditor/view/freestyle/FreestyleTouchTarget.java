package com.prisario.photoeditor.view.freestyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welmerix.sticker.template.LayoutInfo;

/**
 * One photo as an item of the freestyle picture. Its place is kept relative to the view, so a
 * scaled drawing (the saved picture) looks the same: the centre as fractions of the view's width
 * and height, the longer side as a fraction of the view's shorter side, the turn in degrees, and
 * the flips. The layout entry it was placed by is its entity: type 0 items are dragged on the
 * picture, others (a layout's backdrop) only through the position tool. The border is a band
 * around the photo, borderRatio 100 being a tenth of the photo's shorter side.
 */
public class FreestyleTouchTarget {
    private static final float MIN_SIZE = 0.05f, MAX_SIZE = 3f;

    private FreestylePhoto photo;
    private LayoutInfo entity;
    private float centerX, centerY, size, rotation;
    private boolean flipH, flipV;
    private int borderColor;
    private boolean pickerBorderColor;
    private int borderRatio;
    private int viewWidth = 1, viewHeight = 1;
    private float[] savedPosition;
    private final Matrix matrix = new Matrix();

    FreestyleTouchTarget(FreestylePhoto photo, LayoutInfo entity) {
        this.photo = photo;
        setEntity(entity);
    }

    public FreestylePhoto getPhoto() {
        return photo;
    }

    void setPhoto(FreestylePhoto photo) {
        this.photo = photo;
    }

    public LayoutInfo getEntity() {
        return entity;
    }

    /** Placed afresh by the layout entry; the flips are dropped. */
    void setEntity(LayoutInfo entity) {
        this.entity = entity;
        centerX = entity.getCenterX();
        centerY = entity.getCenterY();
        size = entity.getSize();
        rotation = entity.getRotate();
        flipH = flipV = false;
    }

    void setViewSize(int width, int height) {
        viewWidth = Math.max(1, width);
        viewHeight = Math.max(1, height);
    }

    /** Moves by pixels of the view. */
    public void translate(float dx, float dy) {
        centerX += dx / viewWidth;
        centerY += dy / viewHeight;
    }

    public void scale(float factor) {
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size * factor));
    }

    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360;
    }

    /** A quarter turn clockwise. */
    public void rotate() {
        rotate(90);
    }

    public void flipHorizontal() {
        flipH = !flipH;
    }

    public void flipVertical() {
        flipV = !flipV;
    }

    /** Remembers the place, for the position tool's cancel. */
    void savePosition() {
        savedPosition = new float[]{centerX, centerY, size, rotation};
    }

    public void confirmPosition() {
        savedPosition = null;
    }

    public void revertPosition() {
        if (savedPosition != null) {
            centerX = savedPosition[0];
            centerY = savedPosition[1];
            size = savedPosition[2];
            rotation = savedPosition[3];
            savedPosition = null;
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    void setBorderColor(int color, boolean picker) {
        borderColor = color;
        pickerBorderColor = picker;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    void setBorderRatio(int ratio) {
        borderRatio = ratio;
    }

    /** Photo pixels to view pixels; false while the photo has no bitmap. */
    boolean getMatrix(Matrix out) {
        Bitmap bitmap = photo.getBitmap();
        if (bitmap == null) {
            return false;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float s = size * Math.min(viewWidth, viewHeight) / Math.max(bw, bh);
        out.setTranslate(-bw / 2f, -bh / 2f);
        out.postScale(flipH ? -s : s, flipV ? -s : s);
        out.postRotate(rotation);
        out.postTranslate(centerX * viewWidth, centerY * viewHeight);
        return true;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix(matrix) || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        Bitmap bitmap = photo.getBitmap();
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** Centre in view pixels. */
    float getCenterX() {
        return centerX * viewWidth;
    }

    float getCenterY() {
        return centerY * viewHeight;
    }

    void draw(Canvas canvas, Paint bitmapPaint, Paint borderPaint) {
        if (!getMatrix(matrix)) {
            return;
        }
        Bitmap bitmap = photo.getBitmap();
        canvas.save();
        canvas.concat(matrix);
        if (borderColor != Color.TRANSPARENT && borderRatio > 0) {
            float band = Math.min(bitmap.getWidth(), bitmap.getHeight()) * borderRatio / 1000f;
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(borderColor);
            canvas.drawRect(-band, -band, bitmap.getWidth() + band, bitmap.getHeight() + band, borderPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
    }

    /** The outline of the item (border included) in view pixels. */
    void drawOutline(Canvas canvas, Paint paint) {
        if (!getMatrix(matrix)) {
            return;
        }
        Bitmap bitmap = photo.getBitmap();
        float band = borderColor != Color.TRANSPARENT ? Math.min(bitmap.getWidth(), bitmap.getHeight()) * borderRatio / 1000f : 0;
        RectF rect = new RectF(-band, -band, bitmap.getWidth() + band, bitmap.getHeight() + band);
        float[] pts = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        matrix.mapPoints(pts);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(pts[i], pts[i + 1], pts[(i + 2) % 8], pts[(i + 3) % 8], paint);
        }
    }
}
