package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The blur tool's outline of the sharp region over the picture (the view covers the picture
 * exactly): type 0 a circle, type 1 a level band. Centre and radius are fractions of the
 * picture's width and height as the blur filter keeps them; the outline shows only while a
 * finger is down (show / hide).
 */
public class BlurRegionView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.25f;
    private boolean shown;

    public BlurRegionView(Context context) {
        this(context, null);
    }

    public BlurRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setParams(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        float x = centerX * getWidth();
        float y = centerY * getHeight();
        float r = radius * getWidth();
        if (type == 1) {
            canvas.drawLine(0, y - r, getWidth(), y - r, paint);
            canvas.drawLine(0, y + r, getWidth(), y + r, paint);
        } else {
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
