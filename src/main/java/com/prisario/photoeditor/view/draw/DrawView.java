/*
 * Shows a picture fitted and centred in the view, with a drawing layer of the picture's own pixel
 * size painted over it through the same matrix. Because of this, strokes land in picture pixels
 * and createSaveBitmap can merge the layer without scaling. setOriginalBitmap must run before
 * createSaveBitmap; it starts a fresh, empty layer, and fit runs again on every size change.
 */
package com.prisario.photoeditor.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The editor's draw page: the picture fitted in the view with the drawing layer, at the
 * picture's own size, over it.
 */
public class DrawView extends DrawBlankView {
    private Bitmap originalBitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // A new picture discards everything drawn on the old layer.
        createLayer(bitmap.getWidth(), bitmap.getHeight());
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (originalBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1000x800 view and a 2000x1000 picture give min(0.5, 0.8) = 0.5, so the
        // picture is shown at 1000x500, offset by (0, 150).
        float scale = Math.min(getWidth() / (float) originalBitmap.getWidth(), getHeight() / (float) originalBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - originalBitmap.getWidth() * scale) / 2f, (getHeight() - originalBitmap.getHeight() * scale) / 2f);
        setLayerMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (originalBitmap != null) {
            canvas.save();
            canvas.concat(layerMatrix);
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
        // The picture is painted first so the layer, drawn by the parent class, lies on top of it.
        super.onDraw(canvas);
    }

    /**
     * The picture with the drawing on it, at the picture's size.
     */
    public Bitmap createSaveBitmap() {
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawBitmap(layer, 0, 0, null);
        return bitmap;
    }
}
