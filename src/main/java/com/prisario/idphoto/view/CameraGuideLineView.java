/*
 * Square view of dashed guide lines for a camera preview: two vertical lines at 20% and 80% of the
 * width and two horizontal lines at 40% and 75% of the height.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

import graphics.ColorHelper;

public class CameraGuideLineView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraGuideLineView(Context context) {
        this(context, null);
    }

    public CameraGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ColorHelper.withAlpha(Color.WHITE, 200));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dp2px(context, 1));
        // Dashes and gaps are five pixels each, since the intervals are raw pixel values.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
    }

    public CameraGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(getWidth() / 10f * 2, 0, getWidth() / 10f * 2, getHeight(), paint);
        canvas.drawLine(getWidth() / 10f * 8, 0, getWidth() / 10f * 8, getHeight(), paint);
        canvas.drawLine(0, getHeight() / 10f * 4, getWidth(), getHeight() / 10f * 4, paint);
        canvas.drawLine(0, getHeight() / 10f * 7.5f, getWidth(), getHeight() / 10f * 7.5f, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 takes the spec size, or 0 when the spec is
        // unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The smaller side becomes both sides: an offer of 1080 by 1920 measures as 1080 by 1080.
        int size = Math.min(width, height);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // The parent's onMeasure then records the exact square size as the measured dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
