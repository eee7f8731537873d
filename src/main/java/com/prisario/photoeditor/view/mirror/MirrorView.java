package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mirror.MirrorEntity;

/**
 * Square preview of the photo with a mirror layout: one half (or quarter) of the photo drawn
 * again flipped over the other, or the photo with a reflection beside it faded by a mask.
 */
public class MirrorView extends View {
    public static final int NONE = 0;
    /** The left half mirrored onto the right, and so on. */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    /** The top left quarter mirrored onto the three others. */
    public static final int FOUR = 5;
    /** The photo in the top half with its reflection below it. */
    public static final int REFLECT_DOWN = 11;
    /** The photo in the left half with its reflection right of it. */
    public static final int REFLECT_RIGHT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint fadePaint = new Paint();
    private Bitmap bitmap;
    private Bitmap mask;
    private MirrorEntity entity;

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Without a mask a reflection is drawn at half strength.
        fadePaint.setAlpha(128);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    public void initBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** The mask fades a reflection (its alpha is kept); null fades it evenly. */
    public void setMirrorEntity(Bitmap mask, MirrorEntity entity) {
        this.mask = mask;
        this.entity = entity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMirror(canvas, getWidth(), getHeight());
    }

    /** The preview drawn at w x h, the view's size scaled by ratioWidth and ratioHeight. */
    public Bitmap createBitmap(float ratioWidth, float ratioHeight, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(ratioWidth, ratioHeight);
        drawMirror(canvas, getWidth(), getHeight());
        return result;
    }

    private void drawMirror(Canvas canvas, float w, float h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        RectF full = new RectF(0, 0, w, h);
        int type = entity == null ? NONE : entity.getType();
        switch (type) {
            case LEFT:
                drawHalves(canvas, full, new RectF(0, 0, w / 2, h), -1, 1);
                break;
            case RIGHT:
                drawHalves(canvas, full, new RectF(w / 2, 0, w, h), -1, 1);
                break;
            case TOP:
                drawHalves(canvas, full, new RectF(0, 0, w, h / 2), 1, -1);
                break;
            case BOTTOM:
                drawHalves(canvas, full, new RectF(0, h / 2, w, h), 1, -1);
                break;
            case FOUR:
                for (int sx = 1; sx >= -1; sx -= 2) {
                    for (int sy = 1; sy >= -1; sy -= 2) {
                        canvas.save();
                        canvas.scale(sx, sy, w / 2, h / 2);
                        canvas.clipRect(0, 0, w / 2, h / 2);
                        drawPhoto(canvas, full);
                        canvas.restore();
                    }
                }
                break;
            case REFLECT_DOWN:
                drawReflection(canvas, new RectF(0, 0, w, h / 2), new RectF(0, h / 2, w, h), 1, -1);
                break;
            case REFLECT_RIGHT:
                drawReflection(canvas, new RectF(0, 0, w / 2, h), new RectF(w / 2, 0, w, h), -1, 1);
                break;
            default:
                drawPhoto(canvas, full);
                break;
        }
    }

    /** The part of the photo in keep, and the same part flipped (sx, sy) about the centre. */
    private void drawHalves(Canvas canvas, RectF full, RectF keep, int sx, int sy) {
        canvas.save();
        canvas.clipRect(keep);
        drawPhoto(canvas, full);
        canvas.restore();
        canvas.save();
        canvas.scale(sx, sy, full.centerX(), full.centerY());
        canvas.clipRect(keep);
        drawPhoto(canvas, full);
        canvas.restore();
    }

    private void drawReflection(Canvas canvas, RectF photo, RectF reflection, int sx, int sy) {
        drawPhoto(canvas, photo);
        int layer = canvas.saveLayer(reflection, mask == null ? fadePaint : null);
        canvas.save();
        canvas.scale(sx, sy, sx < 0 ? reflection.left : photo.centerX(), sy < 0 ? reflection.top : photo.centerY());
        drawPhoto(canvas, photo);
        canvas.restore();
        if (mask != null) {
            canvas.drawBitmap(mask, null, reflection, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    /** The photo scaled to cover dst, centred and cropped. */
    private void drawPhoto(Canvas canvas, RectF dst) {
        float scale = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        float srcW = dst.width() / scale;
        float srcH = dst.height() / scale;
        int left = Math.round((bitmap.getWidth() - srcW) / 2);
        int top = Math.round((bitmap.getHeight() - srcH) / 2);
        Rect src = new Rect(left, top, left + Math.round(srcW), top + Math.round(srcH));
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
