/*
 * Draws one bitmap scaled to fit and centred inside the view, less a 16dp margin on each side.
 * setOriginalBitmap and onSizeChanged both rebuild the fit matrix, and onDraw only applies it.
 * Until the view has a size or a bitmap, the matrix is the identity.
 */
package com.prisario.backgrounderaser.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a cutout result centred and fitted inside the view, with a small margin, over whatever
 * background the layout gives it.
 */
public class CutoutPreviewView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public CutoutPreviewView(Context context) {
        this(context, null);
    }

    public CutoutPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateMatrix();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * The matrix is left as the identity when there is no bitmap or no size yet. If the view is
     * smaller than the two margins, the whole view is used instead. For example, at density 2 the
     * margin is 32 px, so a 50 px tall view falls back to its full size.
     */
    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        RectF dst = new RectF(margin, margin, getWidth() - margin, getHeight() - margin);
        if (dst.width() <= 0 || dst.height() <= 0) {
            dst.set(0, 0, getWidth(), getHeight());
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped, because drawing it would throw.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
