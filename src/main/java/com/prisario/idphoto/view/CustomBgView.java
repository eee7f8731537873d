/*
 * Draws a background, either a solid colour or a gradient drawable, and a bitmap scaled to fill
 * the view's height minus a bottom margin and centred horizontally. setBitmap stores the bitmap
 * and margin and rebuilds the matrix in init; setColorBg and setGradientBg replace the background.
 * onSizeChanged rebuilds the matrix, and rebuilds a radial gradient, because both depend on the
 * view size. The getters expose the background, bitmap, matrix and drawable area so other code can
 * work with the same state.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.utils.color.ColorEntity;

public class CustomBgView extends View {
    /**
     * Holds either an Integer colour or a Drawable gradient; onDraw checks which it is.
     */
    private Object bgObject;
    private Bitmap bitmap;
    private int viewWidth, viewHeight;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bottomMargin;

    private ColorEntity gradientColorEntity;

    public CustomBgView(Context context) {
        this(context, null);
    }

    public CustomBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        init();
        // A radial gradient's radius is based on the view's larger side, so it is rebuilt whenever
        // the size changes; linear gradients are left as they are.
        if (null != gradientColorEntity && gradientColorEntity.getGradientType() == 1) {
            bgObject = GradientUtils.createRadialDrawable(gradientColorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
    }

    public Object getBgObject() {
        return bgObject;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getDrawBitmapMatrix() {
        return matrix;
    }

    public ColorEntity getGradientColorEntity() {
        return gradientColorEntity;
    }

    /**
     * This is the bitmap's drawing height, which excludes the bottom margin.
     */
    public int getViewHeightWithoutMargin() {
        return (int) (viewHeight - bottomMargin);
    }

    public int getViewWidthWithoutMargin() {
        return viewWidth;
    }

    /**
     * The bitmap is scaled to the height that remains after the margin and centred horizontally.
     * For example, in a 1080x1600 view with a 200 px margin, a 600x800 bitmap gets scale 1400/800
     * = 1.75, becomes 1050 px wide, and is shifted 15 px to the right.
     */
    private void init() {
        if (null == bitmap) return;
        int bHeight = bitmap.getHeight();
        int bWidth = bitmap.getWidth();
        float vHeight = viewHeight - bottomMargin;
        float scale = vHeight / bHeight;
        float bitmapWidth = vHeight * ((float) bWidth / (float) bHeight);
        float leftMargin = (viewWidth - bitmapWidth) / 2;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(leftMargin, 0);
    }


    public void setBitmap(Bitmap bitmap, float bottomMargin) {
        this.bitmap = bitmap;
        this.bottomMargin = bottomMargin;
        // The matrix is rebuilt at once; before the first layout the view size is 0, so
        // onSizeChanged rebuilds it again later.
        init();
        invalidate();
    }

    public void setColorBg(int color) {
        bgObject = color;
        // Clearing the gradient entity stops onSizeChanged from replacing the solid colour with a
        // radial gradient.
        gradientColorEntity = null;
        invalidate();
    }

    public void setGradientBg(ColorEntity gradientColorEntity) {
        // Gradient type 0 builds a linear drawable; any other type builds a radial one sized from
        // the current view dimensions.
        if (gradientColorEntity.getGradientType() == 0) {
            bgObject = GradientUtils.createLinearDrawable(gradientColorEntity.getColors(), gradientColorEntity.getOrientation());
        } else {
            bgObject = GradientUtils.createRadialDrawable(gradientColorEntity.getColors(), Math.max(getWidth(), getHeight()));
        }
        this.gradientColorEntity = gradientColorEntity;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a bitmap, nothing is drawn, not even the background.
        if (null == bitmap) return;
        if (bgObject instanceof Integer) {
            canvas.drawColor((int) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) bgObject).draw(canvas);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
