/*
 * Draws a horizontal ruler of 51 tick marks with a number every fifth tick, plus a fixed dot in
 * the middle, and lets the user drag the ruler to set a progress between -25 and 25. onMeasure
 * fixes the size and calls initLineX to lay out the ticks around the centre. onDraw shifts every
 * tick by the current progress and can fade ticks near the edges. Touch moves go through
 * updateProgress, which clamps the value and reports it to the listener. setProgress sets the
 * value from code, with or without animation, and does not notify the listener. Right-to-left
 * layouts flip the drag direction and the labels.
 */
package com.prisario.idphoto.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.idphoto.utils.IDPhotoTypeNames;

import com.lb.library.DisplayUtils;

import graphics.ColorHelper;

import theme.ThemeColors;


import res.ColorRes;
import com.welmerix.common.StyleableAttrs;

public class CursorSeekBar extends View {

    //刻度线的数量
    private int lineNumber = 51;
    //每条刻度线的X坐标
    private float[] lineX = new float[lineNumber];

    //控件宽度
    private int viewWidth;
    //控件高度
    private int viewHeight;

    //文字区域的高度
    private int textHeight;
    //线的高度
    private int lineHeight;
    //线宽度
    private int lineWidth;
    //线间距
    private int lineSpacing;
    //指示器高度
    private int indicatorHeight;
    //指示器半径
    private int indicatorRadius;

    private int color;

    private Paint paint;
    private TextPaint textPaint;
    private Rect textRect = new Rect();
    //文字
    private String text;

    // 进度条当前位置，-25到25移动
    private float mProgress = 0;

    private ObjectAnimator animator;

    /**
     * Holds the X of the previous touch event, so each move is handled as a delta from the last
     * one rather than from the initial touch-down.
     */
    private float lastClickX;

    // 两端淡化效果
    private float gradientStartX;
    private float gradientEndX;
    /**
     * Read from the XML attribute; when false, every tick is drawn at full opacity.
     */
    private boolean isBoundGradient;

    // 进度从0到25对应的移动距离
    private float maxDistance;

    public CursorSeekBar(Context context) {
        this(context, null);
    }


    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CursorSeekBar);

        this.isBoundGradient = typedArray.getBoolean(StyleableAttrs.CursorSeekBar_isBoundGradient, false);
        typedArray.recycle();

        setBackground(null);
        //设置画笔属性


        textHeight = DisplayUtils.dp2px(context, 15);
        lineHeight = DisplayUtils.dp2px(context, 20);
        lineWidth = DisplayUtils.dp2px(context, 1.5f);
        lineSpacing = DisplayUtils.dp2px(context, 8);
        indicatorHeight = DisplayUtils.dp2px(context, 14);
        indicatorRadius = DisplayUtils.dp2px(context, 2.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(lineWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.sp2px(context, 10));
        this.color = ColorHelper.getColor(context, ColorRes.lineColor);
    }

    /**
     * Ticks are spaced one unit u = lineSpacing + lineWidth apart. For example, with u = 19 px and
     * a 570 px wide view, the centre tick sits at 285 and tick 0 sits at 285 - 25*19 = -190. This
     * means the outer ticks lie outside the view until the ruler is dragged.
     */
    private void initLineX() {
        lineX[25] = viewWidth / 2f;
        for (int i = 0; i < lineNumber; i++) {
            if (i < 25) {
                lineX[i] = lineX[25] - (25 - i) * (lineSpacing + lineWidth);
            } else if (i > 25) {
                lineX[i] = lineX[25] + (i - 25) * (lineSpacing + lineWidth);
            }
        }
        maxDistance = 25 * (lineSpacing + lineWidth);

        // Ticks stay fully opaque within 10 units of the centre; setPaintColor fades them outside
        // that band.
        gradientStartX = viewWidth / 2f - 10 * (lineSpacing + lineWidth);
        gradientEndX = viewWidth / 2f + 10 * (lineSpacing + lineWidth);
    }


    private void setPaintColor(float xPosition) {
            if (!isBoundGradient) {
                paint.setColor(color);
                textPaint.setColor(color);
                return;
            }

            float alpha = 0f; // 透明度从 0f 到 1f
            // The fade band is a quarter of maxDistance, so 6.25 units wide. A tick 3 units beyond
            // the band edge gets alpha (1 - 3/6.25)/2 = 0.26. Past the fade band, alpha stays at
            // its initial 0.
            float boundWidth = maxDistance / 4;

            if (xPosition <= gradientStartX - boundWidth) {
                alpha = 0f;
            } else if (gradientStartX - boundWidth < xPosition && xPosition < gradientStartX) {
                alpha = (1f - Math.abs(gradientStartX - xPosition)/ boundWidth) / 2f;

            } else if (gradientStartX <= xPosition && xPosition <= gradientEndX) {
                alpha = 1f;
            } else if (gradientEndX < xPosition && xPosition < gradientEndX + boundWidth) {
                alpha = (1f - Math.abs(xPosition - gradientEndX)/ boundWidth) / 2f;
            }


            paint.setColor(ColorHelper.setAlpha(color, (int) (alpha * 255)));
            textPaint.setColor(ColorHelper.setAlpha(color, (int) (alpha * 255)));
    }

    private void updateProgress(float scrollX) {
        // Dragging by dx moves progress by -dx/2/maxDistance*100. In onDraw, a progress change p
        // shifts the ticks by p/25*maxDistance, so the ticks move 2*dx, twice as far as the finger
        // and in the same direction. For example, a 10 px drag to the left adds 100/maxDistance*5
        // to progress.
        float progress = (-scrollX / 2f) / maxDistance * 100;

        // In right-to-left layouts, dragging the same way changes the progress in the opposite
        // direction, matching the sign flip in onDraw.
        if (IDPhotoTypeNames.isRtl()){
            progress *= (-1f);
        }

        mProgress += progress;
        // The value is clamped after adding each delta, so dragging further past an end leaves it
        // pinned at -25 or 25.
        if (mProgress < -25) {
            mProgress = -25;
        }
        if (mProgress > 25) {
            mProgress = 25;
        }
        invalidate();
        // Only touch drags report a change, always with fromUser true.
        if (listener != null) {
            listener.onProgressChanged(this, mProgress, true);
        }
    }

    public void setProgress(float progress, boolean anim) {
        // The target is clamped before animating, so the animation never runs outside -25..25.
        if (progress < -25){
            progress = -25;
        }if (progress > 25){
            progress = 25;
        }if (anim){
            // The animator targets the property by the name "progress", which matches the
            // one-argument setProgress below, and animates from the current value.
            animator = ObjectAnimator.ofFloat(CursorSeekBar.this, "progress", mProgress, progress);
            animator.setDuration(200);
            animator.start();
        }else {
            setProgress(progress);
        }
    }

    @SuppressLint("AnimatorKeep")
    private void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    // 绘制
    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < lineNumber; i++) {
            // Every tick is shifted by the progress expressed in pixels: progress 25 moves the
            // ticks a full maxDistance, which brings tick 50 to the centre in left-to-right
            // layouts.
            float curX = lineX[i] - mProgress / 25 * maxDistance * (IDPhotoTypeNames.isRtl() ? -1f : 1f);
            setPaintColor(curX);

            //每5条线显示数字和长线
            if (i % 5 == 0) {
                // Labels run from -25 to 25 in steps of 5, and are negated in right-to-left
                // layouts.
                int number = i - 25;

                if (IDPhotoTypeNames.isRtl()){
                    number *= (-1);
                }


                if (IDPhotoTypeNames.isRtl()){
                    // In right-to-left layouts a negative label puts its minus sign after the
                    // digits, so -10 is shown as "10-".
                    this.text = number < 0 ? Math.abs(number) + "-" : String.valueOf(number);
                }else {
                    this.text = String.valueOf(number);
                }



                //获取文字的宽和高
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                // The baseline is placed so that text of measured height h is vertically centred
                // in the text band.
                canvas.drawText(text, curX, textHeight - (textHeight - textRect.height()) / 2f, textPaint);

                //直线的上下坐标点
                float startY = textHeight;
                float stopY = textHeight + lineHeight;
                canvas.drawLine(curX, startY, curX, stopY, paint);
            }
            //普通情况
            else {
                // Short ticks cover the middle half of the long tick's height.
                float startY = textHeight + lineHeight / 4f;
                float stopY = textHeight + lineHeight * 3 / 4f;
                canvas.drawLine(curX, startY, curX, stopY, paint);
            }
        }
        // The indicator uses the theme colour, replacing whatever fade colour the last tick set,
        // and sits centred in the band below the ticks.
        paint.setColor(ThemeColors.getThemeColor());
        canvas.drawCircle(getWidth() / 2f, textHeight + lineHeight + indicatorHeight / 2f, indicatorRadius, paint);
    }

    //初始化宽和高
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are ignored: the width is always 30 units and the height is
        // the sum of the three bands.
        viewWidth = (lineWidth + lineSpacing) * 30;
        viewHeight = textHeight + lineHeight + indicatorHeight;

        setMeasuredDimension(viewWidth, viewHeight);

        // Tick positions depend on viewWidth, so they are laid out only after measuring.
        initLineX();
    }

    /** Told about drags of the ruler: the new progress (-25..25) and the start and end of a drag. */
    public interface SeekListener {
        void onProgressChanged(CursorSeekBar view, float progress, boolean fromUser);

        void onStartTrackingTouch(CursorSeekBar view);

        void onStopTrackingTouch(CursorSeekBar view);
    }

    /** The listener under the name the photo editor's screens use. */
    public interface CursorSeekBarListener extends SeekListener {
    }

    private SeekListener listener;

    public void setListener(SeekListener listener) {
        this.listener = listener;
    }


    public void onThemeChanged() {
        // After a theme change, ticks and labels are drawn in the theme's text colour instead of
        // the colour set in the constructor.
        this.color = ThemeColors.getTextColor();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastClickX = event.getX();
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Each move event feeds only the distance since the previous event, and then the
                // reference point moves up to the current position.
                float distanceX = moveX - lastClickX;
                updateProgress(distanceX);
                lastClickX = moveX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }

        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
