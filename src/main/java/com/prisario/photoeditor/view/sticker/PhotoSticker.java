/*
 * Draws a freestyle photo sticker. Its base matrix is computed from the LayoutInfo, the view size
 * and the bitmap size. updateBaseMatrix runs whenever any of the three is set, so they can arrive
 * in any order. Drawing uses the final matrix, adds an optional border in bitmap pixels, and draws
 * nothing until a bitmap is set.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.prisario.photoeditor.base.BaseActivity;
import com.welmerix.sticker.template.LayoutInfo;

import java.util.Random;

import sticker.StickerItem;

/**
 * A freestyle photo: placed by its LayoutInfo (the base matrix) and framed by a border whose
 * width is a ratio of the photo's shorter side.
 */
public class PhotoSticker extends StickerItem {
    private final BaseActivity activity;
    private Photo photo;
    private Bitmap bitmap;
    private LayoutInfo layoutInfo;
    /**
     * Stays 0 until setViewSize, and while it is 0 no base matrix is computed.
     */
    private int viewWidth, viewHeight;
    private int borderColor;
    /**
     * Border width as a ratio of the photo's shorter side: the width is shorter side * ratio /
     * 200.
     */
    private int borderRatio;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoSticker(BaseActivity activity, Photo photo) {
        this.activity = activity;
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateBaseMatrix();
    }

    public void setBorderColor(int color, boolean isPicker) {
        borderColor = color;
    }

    public void setBorderRatio(int ratio) {
        borderRatio = ratio;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        updateBaseMatrix();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateBaseMatrix();
    }

    /**
     * Moves the photo to a random place, keeping its size. The place goes into a copy of the
     * layout, which a template or a copied sticker may share.
     */
    public void shuffle(Random random) {
        if (layoutInfo != null) {
            layoutInfo = layoutInfo.copy();
            // nextInt(6) is 0..5, so each centre coordinate lands on one of 0.2, 0.3, …, 0.7 of
            // the view.
            layoutInfo.setCenterX(0.2f + random.nextInt(6) / 10.0f);
            layoutInfo.setCenterY(0.2f + random.nextInt(6) / 10.0f);
            // The user's own moves are dropped so the photo shows exactly at its new base place.
            getMatrix().reset();
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        // Returns until the bitmap, the layout and a non-zero view size are all known.
        if (bitmap == null || layoutInfo == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The bitmap's longer side becomes size times the view's shorter side: size 0.5, view
        // 1080x1920, bitmap 2000x1500 gives scale 0.27, so the long side is 540 px.
        float scale = layoutInfo.getSize() * Math.min(viewWidth, viewHeight) / Math.max(getWidth(), getHeight());
        getBaseMatrix().setScale(scale, scale);
        // Moves the scaled bitmap so that its centre sits at the layout centre in view pixels.
        getBaseMatrix().postTranslate(layoutInfo.getCenterX() * viewWidth - getWidth() * scale / 2f,
                layoutInfo.getCenterY() * viewHeight - getHeight() * scale / 2f);
        // Rotates about that same centre, so turning does not move the photo.
        getBaseMatrix().postRotate(layoutInfo.getRotate(), layoutInfo.getCenterX() * viewWidth, layoutInfo.getCenterY() * viewHeight);
    }

    @Override
    public int getWidth() {
        // 1 without a bitmap, so the content rectangle is never empty.
        return bitmap != null ? bitmap.getWidth() : 1;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 1;
    }

    @Override
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        drawPhoto(canvas);
    }

    public void drawPhoto(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(getFinalMatrix());
        bitmapPaint.setAlpha(getAlpha());
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (borderRatio > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            // Example: a 1000x600 bitmap with ratio 20 gives a 600 * 20 / 200 = 60 px stroke in
            // bitmap pixels, so it scales with the photo.
            float width = Math.min(getWidth(), getHeight()) * borderRatio / 200f;
            borderPaint.setStrokeWidth(width);
            // Inset by half the stroke so the whole border lies inside the photo's edges.
            canvas.drawRect(width / 2f, width / 2f, getWidth() - width / 2f, getHeight() - width / 2f, borderPaint);
        }
        canvas.restore();
    }

    /**
     * Joins the four mapped corner points into a closed path, so the outline follows the photo
     * even when it is rotated or flipped.
     */
    public void drawSelectBorder(Canvas canvas, Paint paint) {
        float[] points = getBoundPoints();
        getFinalMatrix().mapPoints(points);
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public StickerItem copy() {
        PhotoSticker copy = new PhotoSticker(activity, photo);
        // The copy shares the layout object; shuffle replaces it with a copy before changing it.
        copy.layoutInfo = layoutInfo;
        copy.borderColor = borderColor;
        copy.borderRatio = borderRatio;
        copy.viewWidth = viewWidth;
        copy.viewHeight = viewHeight;
        // Set last so that the base matrix is computed with the copied layout and view size
        // already in place.
        copy.setBitmap(bitmap);
        return copyStateTo(copy);
    }
}
