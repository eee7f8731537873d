package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

/**
 * Shows how wide the pen is while its size is being changed: a filled circle of the pen's width
 * in the middle of the view, with a thin outline so it shows on any picture.
 */
public class DoodlePenPreviewView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(180);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
        outlinePaint.setStrokeWidth(DisplayUtils.dp2px(context, 1));
        strokeWidth = DisplayUtils.dp2px(context, 20);
    }

    public float getPaintStrokeWidth() {
        return strokeWidth;
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    /**
     * The mosaic's size progress: (progress + 20) / 2 dp, as its brush.
     */
    public void setPaintStrokeProgress(int progress) {
        setPaintStrokeWidth(DisplayUtils.dp2px(getContext(), (progress + 20) / 2f));
    }

    /**
     * Width in pixels and opacity 0..100.
     */
    public void setPaintParams(float width, int alpha) {
        fillPaint.setAlpha(Math.round(alpha * 255 / 100f));
        setPaintStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = strokeWidth / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, outlinePaint);
    }
}
