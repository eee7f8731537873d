/*
 * Draws a photo set into an image border, either on screen at the view's size or into a bitmap at
 * the border's size, using the same compose step. compose crops the photo so it fills the area
 * from its centre and flips it about the centre. Inside an offscreen layer it keeps the photo only
 * where the mask is opaque, then draws the border over everything. setBitmaps clears both flips.
 */
package com.prisario.photoeditor.view.editor.fit;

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

/**
 * The photo inside an image border: the photo covers the border's area, flipped as asked, is
 * cut to the mask's shape, and the border is drawn over it.
 */
public class BorderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    private Bitmap border;
    private Bitmap mask;
    private boolean flipX;
    private boolean flipY;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already drawn only where the mask has alpha, so the mask cuts the
        // photo's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBitmaps(Bitmap photo, Bitmap border, Bitmap mask) {
        this.photo = photo;
        this.border = border;
        this.mask = mask;
        flipX = false;
        flipY = false;
        invalidate();
    }

    public void horizontalFlip() {
        flipX = !flipX;
        invalidate();
    }

    public void verticalFlip() {
        flipY = !flipY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        compose(canvas, getWidth(), getHeight());
    }

    /** The result at the border's own size. */
    public Bitmap createBitmap() {
        Bitmap result = Bitmap.createBitmap(border.getWidth(), border.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(result), border.getWidth(), border.getHeight());
        return result;
    }

    private void compose(Canvas canvas, float w, float h) {
        if (photo == null || border == null || w <= 0 || h <= 0) {
            return;
        }
        RectF dst = new RectF(0, 0, w, h);
        // The layer holds the DST_IN cut to the photo alone; the border drawn after restoring is
        // not cut.
        int layer = canvas.saveLayer(dst, null);
        canvas.save();
        // Flipping by scale -1 about the centre leaves the crop maths below unchanged.
        canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, w / 2, h / 2);
        // Cover scale: the larger ratio fills both sides. Example: a 1000x500 photo in a 300x300
        // area gives scale 0.6 and a 500x500 source square at left 250, top 0.
        float scale = Math.max(w / photo.getWidth(), h / photo.getHeight());
        int srcW = Math.round(w / scale);
        int srcH = Math.round(h / scale);
        int left = (photo.getWidth() - srcW) / 2;
        int top = (photo.getHeight() - srcH) / 2;
        canvas.drawBitmap(photo, new Rect(left, top, left + srcW, top + srcH), dst, paint);
        canvas.restore();
        if (mask != null) {
            canvas.drawBitmap(mask, null, dst, maskPaint);
        }
        canvas.restoreToCount(layer);
        canvas.drawBitmap(border, null, dst, paint);
    }
}
