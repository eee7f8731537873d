package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.prisario.photoeditor.entity.TemplatePhoto;

/**
 * One photo cell of a poster template. The picture fills the cell (center crop) and then takes
 * the cell's own transform: quarter turns, a free angle (put degrees), zoom, offset and flips.
 * An empty cell shows a grey field with a plus.
 */
public class TemplateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private TemplatePhoto photo;
    private Bitmap bitmap;
    private int quarterTurns;
    private float putDegrees;
    private float scale = 1f;
    /** Offset in parts of the cell's size, so it keeps its place at any output size. */
    private float offsetX, offsetY;
    private boolean flipH, flipV;
    /** Set while the poster is saved: an empty cell then draws no editing placeholder. */
    boolean output;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplatePhoto getPhoto() {
        return photo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Puts a photo (null empties the cell) with the picture shown for it; the transform starts over. */
    public void setPhoto(TemplatePhoto photo, Bitmap bitmap) {
        this.photo = photo;
        this.bitmap = bitmap;
        reset();
    }

    /** Shows another picture of the same photo (a filter or crop result), keeping the transform. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public float getPutDegrees() {
        return putDegrees;
    }

    public void setPutDegrees(float putDegrees) {
        this.putDegrees = putDegrees;
        invalidate();
    }

    public void rotate90() {
        quarterTurns = (quarterTurns + 1) % 4;
        invalidate();
    }

    public void zoom(float factor) {
        scale = Math.max(0.5f, Math.min(4f, scale * factor));
        invalidate();
    }

    public void translate(float partX, float partY) {
        offsetX += partX;
        offsetY += partY;
        invalidate();
    }

    public void flipH() {
        flipH = !flipH;
        invalidate();
    }

    public void flipV() {
        flipV = !flipV;
        invalidate();
    }

    public void reset() {
        quarterTurns = 0;
        putDegrees = 0;
        scale = 1f;
        offsetX = offsetY = 0;
        flipH = flipV = false;
        invalidate();
    }

    /** Takes over another cell's photo, picture and transform (for swapping two cells). */
    void copyFrom(TemplateView other) {
        photo = other.photo;
        bitmap = other.bitmap;
        quarterTurns = other.quarterTurns;
        putDegrees = other.putDegrees;
        scale = other.scale;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        flipH = other.flipH;
        flipV = other.flipV;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCell(canvas, new RectF(0, 0, getWidth(), getHeight()));
    }

    /** Draws the cell into rect of canvas: on screen and, at another size, into the saved poster. */
    void drawCell(Canvas canvas, RectF rect) {
        canvas.save();
        canvas.clipRect(rect);
        if (bitmap == null && !output) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(Math.max(2f, Math.min(rect.width(), rect.height()) / 24f));
            float arm = Math.min(rect.width(), rect.height()) / 8f;
            canvas.drawLine(rect.centerX() - arm, rect.centerY(), rect.centerX() + arm, rect.centerY(), paint);
            canvas.drawLine(rect.centerX(), rect.centerY() - arm, rect.centerX(), rect.centerY() + arm, paint);
        } else if (bitmap != null) {
            boolean sideways = quarterTurns % 2 == 1;
            float w = sideways ? bitmap.getHeight() : bitmap.getWidth();
            float h = sideways ? bitmap.getWidth() : bitmap.getHeight();
            float fill = Math.max(rect.width() / w, rect.height() / h) * scale;
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(flipH ? -fill : fill, flipV ? -fill : fill);
            matrix.postRotate(quarterTurns * 90 + putDegrees);
            matrix.postTranslate(rect.centerX() + offsetX * rect.width(), rect.centerY() + offsetY * rect.height());
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        canvas.restore();
    }
}
