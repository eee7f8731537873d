/*
 * A text view acting as a Checkable radio option. Its checked state picks the text and pill-shaped
 * background colors, and the view's selected state adds a small dot below it. Colors and indicator
 * size come from XML attributes, and setCheckedStateForView applies the pair matching isChecked.
 * toggle does not flip the state itself: it asks a CheckableGroup parent such as RadioCustomGroup
 * to check this view's id, and that group calls setChecked back.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import checkable.Checkable;
import checkable.CheckableGroup;

import core.ContextUtil;

import com.lb.library.DisplayUtils;
import com.welmerix.common.CommonColorRes;
import com.welmerix.common.StyleableAttrs;

public class RadioTextView extends AppCompatTextView implements Checkable {
    private int checkedBgColor;
    private int checkedSelectedIndicatorColor;
    private int checkedTextColor;
    private GradientDrawable background;
    private Paint indicatorPaint;
    private int indicatorRadius;
    private int indicatorSpace;
    private boolean isChecked;
    private int uncheckedBgColor;
    private int uncheckedSelectedIndicatorColor;
    private int uncheckedTextColor;

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RadioTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.RadioTextView);
        this.uncheckedTextColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_uncheckedTextColor, -1);
        this.checkedTextColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_checkedTextColor, -16776961);
        this.uncheckedBgColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_uncheckedBgColor, -16777216);
        this.checkedBgColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_checkedBgColor, -1);
        this.uncheckedSelectedIndicatorColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_uncheckedSelectedIndicatorColor, -7829368);
        this.checkedSelectedIndicatorColor = obtainStyledAttributes.getColor(StyleableAttrs.RadioTextView_checkedSelectedIndicatorColor, -1);
        this.indicatorRadius = (int) obtainStyledAttributes.getDimension(StyleableAttrs.RadioTextView_indicatorRadius, (float) DisplayUtils.dp2px(getContext(), 2.0f));
        this.indicatorSpace = (int) obtainStyledAttributes.getDimension(StyleableAttrs.RadioTextView_indicatorSpace, (float) DisplayUtils.dp2px(getContext(), 6.0f));
        obtainStyledAttributes.recycle();
        // The background must exist before setCheckedStateForView colors it below; isChecked
        // starts false, so the unchecked colors apply first.
        this.background = new GradientDrawable();
        this.background.setShape(0);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.indicatorPaint = new Paint(1);
        this.indicatorPaint.setStyle(Paint.Style.FILL);
        this.indicatorPaint.setColor(ContextUtil.getColor(getContext(), CommonColorRes.theme_color));
        setCheckedStateForView();
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Bounds are reset on every draw so the background follows size changes; a radius of half
        // the height, such as 20 for a 40-pixel-high view, rounds both ends fully.
        this.background.setBounds(0, 0, getWidth(), getHeight());
        this.background.setCornerRadius(((float) getHeight()) / 2.0f);
        this.background.draw(canvas);
        // Drawn after the background so the text sits on top of it.
        super.onDraw(canvas);
        // This is the View selected flag, independent of checked; the checked state only picks the
        // dot's color.
        if (isSelected()) {
            Paint paint;
            int indicatorColor;
            if (this.isChecked) {
                paint = this.indicatorPaint;
                indicatorColor = this.checkedSelectedIndicatorColor;
            } else {
                paint = this.indicatorPaint;
                indicatorColor = this.uncheckedSelectedIndicatorColor;
            }
            paint.setColor(indicatorColor);
            // The centre lies indicatorSpace pixels below the bottom edge, outside the view's own
            // bounds; with height 40 and space 18 it sits at y = 58.
            canvas.drawCircle(((float) getWidth()) / 2.0f,
                              (float) (getHeight() + this.indicatorSpace),
                              (float) this.indicatorRadius,
                              this.indicatorPaint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.isChecked != checked) {
            this.isChecked = checked;
            setCheckedStateForView();
        }
    }

    /**
     * These color setters only store the value. Text and background colors apply at the next
     * setCheckedStateForView call and indicator colors at the next draw, and none of the setters
     * invalidates.
     */
    public void setCheckedBgColor(int color) {
        this.checkedBgColor = color;
    }

    public void setCheckedSelectedIndicatorColor(int color) {
        this.checkedSelectedIndicatorColor = color;
    }

    /**
     * Public, so callers can apply colors changed through the setters without changing the checked
     * state.
     */
    public void setCheckedStateForView() {
        int textColor;
        if (this.isChecked) {
            textColor = this.checkedTextColor;
        } else {
            textColor = this.uncheckedTextColor;
        }
        setTextColor(textColor);
        int bgColor;
        GradientDrawable gradientDrawable = this.background;
        if (this.isChecked) {
            bgColor = this.checkedBgColor;
        } else {
            bgColor = this.uncheckedBgColor;
        }
        gradientDrawable.setColor(bgColor);
        invalidate();
    }

    public void setCheckedTextColor(int color) {
        this.checkedTextColor = color;
    }

    public void setUncheckedBgColor(int color) {
        this.uncheckedBgColor = color;
    }

    public void setUncheckedSelectedIndicatorColor(int color) {
        this.uncheckedSelectedIndicatorColor = color;
    }

    public void setUncheckedTextColor(int color) {
        this.uncheckedTextColor = color;
    }

    @Override
    public void toggle() {
        // Nothing happens if the parent is not a CheckableGroup. Under RadioCustomGroup, toggling
        // a checked view re-checks the same id, which the group ignores, so the view stays
        // checked.
        ViewParent parent = getParent();
        if (parent instanceof CheckableGroup) {
            ((CheckableGroup) parent).check(getId());
        }
    }
}
