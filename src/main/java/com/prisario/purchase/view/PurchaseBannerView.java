/*
 * Draws a banner image over a background image and fades both out toward the bottom edge. Both
 * bitmaps are decoded once in the constructor. onSizeChanged builds the fade gradient and both
 * placement matrices for the new size. onDraw composites them in an offscreen layer: the
 * background covers the view and the banner fits inside it.
 */
package com.prisario.purchase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import purchaseres.DrawableIds;

public class PurchaseBannerView extends View {
    private final Matrix bgMatrix = new Matrix();
    private final Matrix matrix = new Matrix();
    private final Bitmap bitmap;
    private final Bitmap bitmapBg;
    private final Paint paint;

    public PurchaseBannerView(Context context) {
        this(context, null);
    }

    public PurchaseBannerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PurchaseBannerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        paint = new Paint(1);
        // DST_IN keeps already drawn pixels only where this paint's alpha is non-zero, so the
        // rectangle drawn with it masks rather than paints.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        bitmapBg = BitmapFactory.decodeResource(context.getResources(), DrawableIds.BG);
        bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.BANNER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The offscreen layer limits the DST_IN mask to the two bitmaps, so whatever lies behind
        // the view is not cleared; restoreToCount composites the masked layer back.
        int save = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, 31);
        canvas.drawBitmap(bitmapBg, bgMatrix, null);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.paint);
        canvas.restoreToCount(save);
    }

    @Override // android.view.View
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Alpha runs from transparent (0) at the bottom edge to opaque white (-1) at 40% of the
        // height, and stays opaque above, so the lowest 40% fades out.
        paint.setShader(new LinearGradient(width / 2.0f, height, width / 2.0f, 0.0f, new int[]{0, -1, -1}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.CLAMP));
        float width1 = (float) width / height;
        float width2 = (float) bitmapBg.getWidth() / bitmapBg.getHeight();
        float width3 = (float) bitmap.getWidth() / bitmap.getHeight();
        // Cover placement: a relatively wider view scales the background to its width and shifts
        // it up so the bottom edges meet, cropping the top; otherwise it scales to the height and
        // centers horizontally. Example: view 1000x500, bitmap 800x800 gives scale 1.25 and shift
        // -500.
        if (width1 > width2) {
            float width4 = width / ((float) bitmapBg.getWidth());
            float height3 = height - (bitmapBg.getHeight() * width4);
            bgMatrix.setScale(width4, width4);
            bgMatrix.postTranslate(0.0f, height3);
        } else {
            float height4 = height / ((float) bitmapBg.getHeight());
            float width5 = (width - (bitmapBg.getWidth() * height4)) / 2.0f;
            bgMatrix.setScale(height4, height4);
            bgMatrix.postTranslate(width5, 0.0f);
        }
        // Fit placement, the reverse choice: view 1000x500 and banner 400x400 give scale 1.25 from
        // the height, scaled width 500 and x offset 250.
        if (width1 > width3) {
            float height5 = height / ((float) bitmap.getHeight());
            float width6 = (width - (bitmap.getWidth() * height5)) / 2.0f;
            matrix.setScale(height5, height5);
            matrix.postTranslate(width6, 0.0f);
            return;
        }
        float width7 = width / ((float) bitmap.getWidth());
        float height6 = (height - (bitmap.getHeight() * width7)) / 2.0f;
        matrix.setScale(width7, width7);
        matrix.postTranslate(0.0f, height6);
    }
}
