/*
 * Draws a toggle switch: a rounded track whose color blends between two colors, and a thumb that
 * slides along it and morphs between a circle and a bar with round caps. onMeasure derives all
 * geometry from the padded size. onDraw reads mChecked, mColorGradientFactor and
 * mButtonCenterXOffset. A click flips the state and runs startSwitchAnimation, whose two animators
 * drive the last two fields through their setters while the view redraws each frame. Right-to-left
 * layout mirrors which end means checked.
 */
package com.prisario.view.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import java.util.Locale;

import viewres.SwitchStyleable;

public class SwitchButton extends View {
    private float mBackgroundRadius;
    /**
     * Distance the thumb still lacks to reach its resting end; animated from the full travel down
     * to 0 and 0 at rest.
     */
    private float mButtonCenterXOffset;
    private float mCenterY;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Radius of the round thumb; the bar shape spans the same height of twice this value.
     */
    private float mThumbCloseRadius;
    private float mThumbOpenWidth;
    private final RectF mBackgroundRectF;
    private final RectF mTopArcRectF;
    private final RectF mBottomArcRectF;
    private final RectF mLeftArcRectF;
    private final RectF mRightArcRectF;
    private final Paint mPaint;
    private boolean mChecked;
    /**
     * Progress from 0 to 1 of the current transition, shared by the track color and the thumb
     * shape; 1 at rest.
     */
    private float mColorGradientFactor = 1.0f;
    private long mAnimateDuration = 200;
    private int mBackgroundColorUnchecked = 0xff7e8eaf;
    private int mBackgroundColorChecked = 0xff5b78ee;
    private int mButtonColor = 0xffffffff;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwitchButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (attributeSet != null) {
            // Attributes present in XML override the field defaults above; absent ones keep them.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, SwitchStyleable.ATTRS);
            mBackgroundColorChecked = obtainStyledAttributes.getColor(SwitchStyleable.CHECKED_BACKGROUND_COLOR, mBackgroundColorChecked);
            mBackgroundColorUnchecked = obtainStyledAttributes.getColor(SwitchStyleable.UNCHECKED_BACKGROUND_COLOR, mBackgroundColorUnchecked);
            mButtonColor = obtainStyledAttributes.getColor(SwitchStyleable.BUTTON_COLOR, mButtonColor);
            mChecked = obtainStyledAttributes.getBoolean(SwitchStyleable.CHECKED, mChecked);
            obtainStyledAttributes.recycle();
        }
        this.mPaint = new Paint(1);
        this.mBackgroundRectF = new RectF();
        this.mTopArcRectF = new RectF();
        this.mBottomArcRectF = new RectF();
        this.mLeftArcRectF = new RectF();
        this.mRightArcRectF = new RectF();
        setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Toggles with animation, so each click plays the slide rather than jumping.
                setChecked(!SwitchButton.this.isChecked(), true);
            }
        });
    }

    /**
     * Blends each ARGB channel linearly and truncates to int. Example: fraction 0.5 from red 0 to
     * red 255 gives 127.
     */
    private int getCurrentColor(float fraction, int colorFrom, int colorTo) {
        int red = Color.red(colorFrom);
        int green = Color.green(colorFrom);
        int blue = Color.blue(colorFrom);
        int alpha = Color.alpha(colorFrom);
        return Color.argb((int) (((Color.alpha(colorTo) - alpha) * fraction) + alpha), (int) (((Color.red(colorTo) - red) * fraction) + red), (int) (((Color.green(colorTo) - green) * fraction) + green), (int) ((fraction * (Color.blue(colorTo) - blue)) + blue));
    }

    /**
     * Builds the outline in order from left side, bottom arc, right side and top arc, with points
     * interpolated by animRatio. When checked, ratio 0 gives the round shape and 1 the bar;
     * unchecked reverses this, so ratio 0 always shows the previous state's shape.
     */
    private Path getThumbPath2(float animRatio, float centerX, float centerY) {
        // Half-chord of the thumb circle at the height where the bar's caps begin, sqrt(R² - (R -
        // w/2)²). With R 37.5 and w 28.125 it is about 29.27, against the bar's half width of
        // 14.06.
        float thumbCloseStartX = centerX - ((float) Math.sqrt(Math.pow(mThumbCloseRadius, 2.0d) - Math.pow(mThumbCloseRadius - (mThumbOpenWidth / 2.0f), 2.0d)));
        float thumbCloseEndX = centerX - (mThumbOpenWidth / 2.0f);
        float leftX = isChecked() ? thumbCloseStartX + ((thumbCloseEndX - thumbCloseStartX) * animRatio) : ((thumbCloseStartX - thumbCloseEndX) * animRatio) + thumbCloseEndX;
        float leftStartY = (centerY - mThumbCloseRadius) + (mThumbOpenWidth / 2.0f);
        float thumbOpenLeftStartX = centerX + ((float) Math.sqrt(Math.pow(mThumbCloseRadius, 2.0d) - Math.pow(mThumbCloseRadius - (mThumbOpenWidth / 2.0f), 2.0d)));
        float thumbOpenLeftEndX = centerX + (mThumbOpenWidth / 2.0f);
        float rightX = isChecked() ? thumbOpenLeftStartX + ((thumbOpenLeftEndX - thumbOpenLeftStartX) * animRatio) : ((thumbOpenLeftStartX - thumbOpenLeftEndX) * animRatio) + thumbOpenLeftEndX;
        float leftEndY = centerY + mThumbCloseRadius;
        float thumbOpenWidth = mThumbOpenWidth;
        float rightStartY = (leftEndY - (thumbOpenWidth / 2.0f));
        float rightEndY = (centerY - mThumbCloseRadius) + (thumbOpenWidth / 2.0f);
        // rightY and leftY are the centers of the top and bottom arcs. For the round shape both
        // equal centerY, and each arc then has radius mThumbCloseRadius, so it lies on the thumb
        // circle. For the bar they sit w/2 inside the edges.
        float rightY = isChecked() ? centerY + ((rightEndY - centerY) * animRatio) : rightEndY + ((centerY - rightEndY) * animRatio);
        float leftEndY2 = centerY + mThumbCloseRadius;
        float endLeftY = leftEndY2 - (mThumbOpenWidth / 2.0f);
        float leftY = isChecked() ? centerY + ((endLeftY - centerY) * animRatio) : endLeftY + ((centerY - endLeftY) * animRatio);
        Path path = new Path();
        path.moveTo(leftX, leftStartY);
        float halfThumbOpenWidth = mThumbCloseRadius - ((float) Math.sqrt(Math.pow(mThumbCloseRadius, 2.0d) - Math.pow(mThumbCloseRadius - (mThumbOpenWidth / 2.0f), 2.0d)));
        // Bulge of the side arcs: R minus the half-chord for the round shape, shrinking to 0.5
        // toward the bar.
        float leftRadius = isChecked() ? halfThumbOpenWidth - ((halfThumbOpenWidth - 0.5f) * animRatio) : ((halfThumbOpenWidth - 0.5f) * animRatio) + 0.5f;
        // From the side's half-length and its bulge, this gives the arc's angle in degrees and the
        // next line the radius of the circle through both ends of that side.
        float rightAngleOffset = (float) (180.0d - (((Math.atan(((rightStartY - leftStartY) / 2.0f) / leftRadius) / 3.141592653589793d) * 180.0d) * 2.0d));
        float leftRadius2 = (float) (((rightStartY - leftStartY) / 2.0f) / Math.sin((rightAngleOffset / 180.0f) * 3.141592653589793d));
        this.mLeftArcRectF.set(leftX - leftRadius, centerY - leftRadius2, (leftX - leftRadius) + (leftRadius2 * 2.0f), centerY + leftRadius2);
        // Once a checked transition ends, the sides become straight lines, giving the bar its flat
        // edges.
        if (isChecked() && animRatio == 1.0f) {
            path.lineTo(leftX, rightStartY);
        } else {
            path.arcTo(this.mLeftArcRectF, rightAngleOffset + (-180.0f), (-rightAngleOffset) * 2.0f);
        }
        // When a checked transition ends, this difference is zero. The float division gives
        // Infinity and atan gives 90 degrees, so the arc becomes a half circle of radius w/2, the
        // bar's cap. The top arc below behaves the same way.
        float bottomPointY = rightStartY - leftY;
        float bottomDeltaX = centerX - leftX;
        float bottomPointX = (float) Math.sqrt(Math.pow(bottomDeltaX, 2.0d) + Math.pow(bottomPointY, 2.0d));
        this.mBottomArcRectF.set(centerX - bottomPointX, leftY - bottomPointX, centerX + bottomPointX, leftY + bottomPointX);
        float bottomArcAngle = (float) ((Math.atan(bottomDeltaX / bottomPointY) / 3.141592653589793d) * 180.0d);
        path.arcTo(this.mBottomArcRectF, 90.0f + bottomArcAngle, (-bottomArcAngle) * 2.0f);
        this.mRightArcRectF.set(rightX + leftRadius - (leftRadius2 * 2.0f), centerY - leftRadius2, rightX + leftRadius, centerY + leftRadius2);
        if (isChecked() && animRatio == 1.0f) {
            path.lineTo(rightX, leftStartY);
        } else {
            path.arcTo(this.mRightArcRectF, rightAngleOffset, (-rightAngleOffset) * 2.0f);
        }
        float topPointX = (float) (rightX - centerX);
        float topPointY = (float) (rightY - rightEndY);
        float topPointXY = (float) Math.sqrt(Math.pow(topPointX, 2.0d) + Math.pow(topPointY, 2.0d));
        this.mTopArcRectF.set(centerX - topPointXY, rightY - topPointXY, centerX + topPointXY, rightY + topPointXY);
        float topArcAngle = (float) ((Math.atan(topPointX / topPointY) / 3.141592653589793d) * 180.0d);
        path.arcTo(this.mTopArcRectF, (-90.0f) + topArcAngle, (-topArcAngle) * 2.0f);
        return path;
    }

    private boolean isRtl() {
        int localeDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        // The view's resolved direction or the default locale's direction counts as right-to-left
        // if either equals 1, the RTL layout direction.
        return getLayoutDirection() == 1 || localeDirection == 1;
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Blends from the other state's color toward the current one; at factor 1 the current
        // state's color is exact.
        if (isChecked()) {
            this.mPaint.setColor(getCurrentColor(this.mColorGradientFactor, this.mBackgroundColorUnchecked, this.mBackgroundColorChecked));
        } else {
            this.mPaint.setColor(getCurrentColor(this.mColorGradientFactor, this.mBackgroundColorChecked, this.mBackgroundColorUnchecked));
        }
        canvas.drawRoundRect(this.mBackgroundRectF, this.mBackgroundRadius, this.mBackgroundRadius, this.mPaint);
        this.mPaint.setColor(this.mButtonColor);
        // The paint's stroke width serves only as the gap between track edge and thumb. The thumb
        // center sits one gap plus one radius inside the track end, moved toward the middle by the
        // offset.
        float thumbCenterX = this.mBackgroundRectF.left + this.mPaint.getStrokeWidth() + this.mThumbCloseRadius + this.mButtonCenterXOffset;
        // In right-to-left layout the checked end is the left one, so the test is inverted.
        if (isRtl() ? !isChecked() : isChecked()) {
            thumbCenterX = (this.mBackgroundRectF.right - this.mPaint.getStrokeWidth()) - this.mThumbCloseRadius;
            thumbCenterX -= this.mButtonCenterXOffset;
        }
        canvas.drawPath(getThumbPath2(this.mColorGradientFactor, thumbCenterX, this.mCenterY), this.mPaint);
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The track is the largest rectangle with a 1.75 width-to-height ratio centered in the
        // padded area. Example: 175x100 gives track radius 50, gap 12.5, thumb radius 37.5 and bar
        // width 28.125.
        int width = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int height = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        this.mCenterY = getPaddingTop() + (height / 2.0f);
        if (width >= height * 1.75f) {
            this.mBackgroundRadius = height / 2.0f;
            float inset = (width - (height * 1.75f)) / 2.0f;
            this.mBackgroundRectF.set(getPaddingLeft() + inset, getPaddingTop(), (getPaddingLeft() + width) - inset, getPaddingTop() + height);
        } else {
            float inset = (height - (width / 1.75f)) / 2.0f;
            this.mBackgroundRadius = (width / 1.75f) / 2.0f;
            this.mBackgroundRectF.set(getPaddingLeft(), getPaddingTop() + inset, getPaddingLeft() + width, (getPaddingTop() + height) - inset);
        }
        this.mPaint.setStrokeWidth(this.mBackgroundRadius / 4.0f);
        this.mThumbCloseRadius = this.mBackgroundRadius - this.mPaint.getStrokeWidth();
        this.mThumbOpenWidth = this.mThumbCloseRadius * 0.75f;
    }

    public void setAnimateDuration(long duration) {
        this.mAnimateDuration = duration;
    }

    /**
     * Takes effect on the next draw; this setter does not invalidate.
     */
    public void setBackgroundColorChecked(int color) {
        this.mBackgroundColorChecked = color;
    }

    public void setBackgroundColorUnchecked(int color) {
        this.mBackgroundColorUnchecked = color;
    }

    /**
     * ObjectAnimator finds this setter by the property name buttonCenterXOffset at run time, which
     * is why it is kept.
     */
    @Keep
    public void setButtonCenterXOffset(float offset) {
        this.mButtonCenterXOffset = offset;
    }

    public void setButtonColor(int color) {
        this.mButtonColor = color;
    }

    public void setChecked(boolean checked, boolean animation) {
        // Without animation, the redraw uses the current factor and offset, which are 1 and 0 once
        // any earlier animation has ended, so the thumb jumps to its resting shape.
        this.mChecked = checked;
        if (animation) {
            startSwitchAnimation();
        } else {
            invalidate();
        }
    }

    @Keep
    public void setColorGradientFactor(float factor) {
        // Has no redraw of its own; it relies on the offset animator's invalidate, since both run
        // for the same duration.
        this.mColorGradientFactor = factor;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public void startSwitchAnimation() {
        // Travel between the two resting thumb centers is the track width minus two radii and two
        // gaps: 175 - 75 - 25 = 75 in the example above.
        float offset1 = this.mBackgroundRectF.right - this.mBackgroundRectF.left;
        float thumbCloseRadius = this.mThumbCloseRadius;
        float buttonCenterXStart = offset1 - (2.0f * thumbCloseRadius);
        float offset2 = this.mPaint.getStrokeWidth();
        float buttonCenterXEnd = buttonCenterXStart - (offset2 * 2.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // onDraw already places the thumb at the new end, so animating the offset from the full
        // travel to 0 starts it at the old end.
        ObjectAnimator buttonLeftAnimation = ObjectAnimator.ofFloat(this, "buttonCenterXOffset", buttonCenterXEnd, 0.0f);
        buttonLeftAnimation.setDuration(this.mAnimateDuration);
        buttonLeftAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        ObjectAnimator colorObjectAnimator = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0.0f, 1.0f);
        colorObjectAnimator.setDuration(this.mAnimateDuration);
        animatorSet.play(buttonLeftAnimation).with(colorObjectAnimator);
        animatorSet.start();
    }

    public interface OnCheckedChangeListener {
    }
}
