/*
 * A progress bar that draws a rounded background bar and a rounded progress fill with two
 * GradientDrawables. It reads max, progress, height, radius and both colors from XML into fields
 * inherited from its ProgressBar superclass, then builds the drawables. The background takes its
 * bounds from backgroundRect in onSizeChanged. The fill is sized from progress / maxProgress on
 * each drawProgress call and grows from the left, or from the right when LocaleUtils.isRtl() is
 * true.
 */
package com.welmerix.common.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.lb.library.DisplayUtils;
import com.welmerix.common.StyleableAttrs;

import util.LocaleUtils;

public class CustomProgressBar extends ProgressBar {
    private final GradientDrawable backgroundDrawable;
    private int backgroundColor;
    private final GradientDrawable progressDrawable;
    private int progressColor;


    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.CustomProgressBar);
        // maxProgress, progress, progressHeight, progressRadius and backgroundRect are declared in
        // the superclass; height and radius default to 3dp and 1.5dp converted to pixels.
        this.maxProgress = obtainStyledAttributes.getInt(StyleableAttrs.CustomProgressBar_maxProgress, 100);
        this.progress = obtainStyledAttributes.getInt(StyleableAttrs.CustomProgressBar_progress, 50);
        this.progressHeight = (int) obtainStyledAttributes.getDimension(StyleableAttrs.CustomProgressBar_progressHeight, (float) DisplayUtils.dp2px(context, 3.0f));
        this.progressRadius = (int) obtainStyledAttributes.getDimension(StyleableAttrs.CustomProgressBar_progressRadius, (float) DisplayUtils.dp2px(context, 1.5f));
        this.backgroundColor = obtainStyledAttributes.getInt(StyleableAttrs.CustomProgressBar_backgroundColor, -7829368);
        this.progressColor = obtainStyledAttributes.getInt(StyleableAttrs.CustomProgressBar_progressColor, -16776961);
        obtainStyledAttributes.recycle();
        this.backgroundDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, and the corner radius rounds its ends.
        this.backgroundDrawable.setShape(0);
        this.backgroundDrawable.setColor(this.backgroundColor);
        this.backgroundDrawable.setCornerRadius((float) this.progressRadius);
        this.progressDrawable = new GradientDrawable();
        this.progressDrawable.setShape(0);
        this.progressDrawable.setColor(this.progressColor);
        this.progressDrawable.setCornerRadius((float) this.progressRadius);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        this.backgroundDrawable.draw(canvas);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // Reapplied on every draw so a changed progressRadius reaches the fill; the background
        // keeps the radius set in the constructor.
        this.progressDrawable.setCornerRadius((float) this.progressRadius);
        if (LocaleUtils.isRtl()) {
            // Right-to-left: the progress grows from the right edge
            this.progressDrawable.setBounds((int) (((float) this.backgroundRect.right) - ((((float) this.progress) * 1.0f) / ((float) this.maxProgress)) * ((float) this.backgroundRect.width())),
                                            this.backgroundRect.top,
                                            this.backgroundRect.right,
                                            this.backgroundRect.bottom);
        } else {
            // With backgroundRect from 0 to 200, progress 50 and maxProgress 100, the fraction is
            // 0.5, so the fill ends at 0 + 0.5 * 200 = 100. The right-to-left branch would instead
            // start it at 200 - 100 = 100 and end it at 200.
            Drawable drawable = this.progressDrawable;
            Rect rect = this.backgroundRect;
            int left = rect.left;
            drawable.setBounds(left,
                               rect.top,
                               (int) (((float) left) + ((((float) this.progress) * 1.0f) / ((float) this.maxProgress)) * ((float) rect.width())),
                               this.backgroundRect.bottom);
        }
        this.progressDrawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass handler and copies whatever backgroundRect holds at that
        // point; the background bounds change only here.
        this.backgroundDrawable.setBounds(this.backgroundRect);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundDrawable.setColor(this.backgroundColor);
        invalidate();
    }
}
