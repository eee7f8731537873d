/*
 * Draws a filled background shape behind the children of a ConstraintLayout. The shape spans the
 * full width from the top down to a bottom inset, and its two lower corners are cut at 30 degrees.
 * The colour and both insets come from XML attributes. onSizeChanged records the layout size that
 * drawBg uses, and onThemeChanged swaps the fill to the current theme colour.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import theme.ThemeColors;

import com.welmerix.common.StyleableAttrs;

public class CustomBgLayout extends ConstraintLayout {
    private static final String TAG = "CustomBgLayout";

    private int mCustomBgColor;

    private int mAbsoluteHorizontalPadding;
    private int mAbsoluteBottomPadding;

    private Paint mPaint;
    private Path mPath;

    private int layoutWidth;
    private int layoutHeight;

    public CustomBgLayout(Context context) {
        this(context, null);
    }

    public CustomBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, the colour and both insets stay 0, so drawBg draws nothing.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CustomBgLayout);
            mCustomBgColor = typedArray.getColor(StyleableAttrs.CustomBgLayout_customBgColor, ThemeColors.getThemeColor());
            mAbsoluteBottomPadding = typedArray.getDimensionPixelOffset(StyleableAttrs.CustomBgLayout_absoluteBottomPadding, 0);
            mAbsoluteHorizontalPadding = typedArray.getDimensionPixelOffset(StyleableAttrs.CustomBgLayout_absoluteHorizontalPadding, 0);
            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCustomBgColor);
        mPaint.setAntiAlias(true);

        mPath = new Path();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutWidth = w;
        this.layoutHeight = h;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // The shape is drawn before the children, so every child is painted on top of it.
        drawBg(canvas);

        super.dispatchDraw(canvas);
    }


    private void drawBg(Canvas canvas) {
        // The shape is drawn only when both insets are positive.
        if (mAbsoluteBottomPadding <= 0 || mAbsoluteHorizontalPadding <= 0) {
            return;
        }

        mPath.reset();

        mPath.lineTo(0, 0);
        mPath.lineTo(layoutWidth, 0);

        // 底部两角按30度斜切
        int bottomHeight = (int) (Math.tan(Math.PI / 6) * mAbsoluteHorizontalPadding);
        mPath.lineTo(layoutWidth, layoutHeight - mAbsoluteBottomPadding - bottomHeight);

        mPath.lineTo(layoutWidth - mAbsoluteHorizontalPadding, layoutHeight - mAbsoluteBottomPadding);
        // The flat bottom edge lies at the bottom inset, so the strip below it stays unpainted.
        mPath.lineTo(mAbsoluteHorizontalPadding, layoutHeight - mAbsoluteBottomPadding);

        mPath.lineTo(0, layoutHeight - mAbsoluteBottomPadding - bottomHeight);

        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }

    public void onThemeChanged() {
        mCustomBgColor = ThemeColors.getThemeColor();
        mPaint.setColor(mCustomBgColor);
        invalidate();
    }
}
