package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor's photo in a one-cell poster template: the photo fills the view (center crop) and
 * the template's frame, transparent where the photo shows, is drawn over it.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap photoBitmap;
    private Bitmap frameBitmap;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** frameBitmap may be null: the photo alone. */
    public void setBitmaps(Bitmap photoBitmap, Bitmap frameBitmap) {
        this.photoBitmap = photoBitmap;
        this.frameBitmap = frameBitmap;
        invalidate();
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, getWidth(), getHeight());
    }

    private void draw(Canvas canvas, int width, int height) {
        if (photoBitmap != null) {
            float scale = Math.max((float) width / photoBitmap.getWidth(), (float) height / photoBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - photoBitmap.getWidth() * scale) / 2f, (height - photoBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(photoBitmap, matrix, paint);
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, width, height), paint);
        }
    }

    /** The poster at width x height; ratio is the output's scale of the view (the sizes carry it). */
    public Bitmap createBitmap(float ratio, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        return bitmap;
    }
}
