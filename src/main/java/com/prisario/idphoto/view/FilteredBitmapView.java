/*
 * Draws one bitmap scaled to fill the view's height and centred horizontally, so a wider image is
 * cropped evenly on both sides; the matrix is rebuilt whenever the size or the bitmap changes.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FilteredBitmapView extends View {

    private int viewWidth;
    private int viewHeight;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private Paint paint;

    public FilteredBitmapView(Context context) {
        this(context, null);
    }

    public FilteredBitmapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilteredBitmapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void init() {
        if (bitmap == null) return;
        matrix.reset();
        int bitmapWidth = bitmap.getWidth();
        // Held as a float so the width-to-height ratio below is not truncated by integer division.
        float bitmapHeight = bitmap.getHeight();
        // 缩放比例
        float scale = viewHeight / bitmapHeight;
        // x轴位移
        float transX = (viewWidth - viewHeight * (bitmapWidth / bitmapHeight)) / 2;
        // The scale is applied first and the shift second, in view pixels: a 300×200 view with a
        // 100×50 bitmap gives scale 4, a drawn width of 400 and transX −50, trimming 50 pixels
        // from each side.
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        init();
    }

    /**
     * Before the first layout viewHeight is 0, so the scale stays 0 until onSizeChanged rebuilds
     * the matrix.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        init();
        invalidate();
    }
}
