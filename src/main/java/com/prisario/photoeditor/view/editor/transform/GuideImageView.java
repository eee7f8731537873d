package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture of the transform screen: drawn through its image matrix, with a guide grid over it when
 * asked; turning two fingers reports the angle turned (in degrees, since the last report).
 * createBitmap renders the picture as it shows, scaled, into a new bitmap.
 */
public class GuideImageView extends AppCompatImageView {

    public interface OnRotateListener {
        void onRotate(float rotateAngle);
    }

    private static final int GRID = 6;
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private OnRotateListener onRotateListener;
    private float lastAngle = Float.NaN;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        guidePaint.setColor(Color.argb(150, 255, 255, 255));
        guidePaint.setStrokeWidth(1);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastAngle) && onRotateListener != null) {
            float delta = angle - lastAngle;
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            onRotateListener.onRotate(delta);
        }
        lastAngle = angle;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuide) {
            for (int i = 1; i < GRID; i++) {
                float x = getWidth() * i / (float) GRID;
                float y = getHeight() * i / (float) GRID;
                canvas.drawLine(x, 0, x, getHeight(), guidePaint);
                canvas.drawLine(0, y, getWidth(), y, guidePaint);
            }
        }
    }

    /**
     * The picture as this view shows it (image matrix, clipped to the view), scaled by scale,
     * in a width x height bitmap.
     */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale, scale);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return result;
    }
}
