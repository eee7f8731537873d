/*
 * A CardView whose size can be fixed from two XML attributes, a height and a width-to-height
 * ratio; without both it measures like a plain CardView.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lb.library.DisplayUtils;

import com.welmerix.common.StyleableAttrs;

public class HorizontalItemLayout extends CardView {

    private int customHeight;
    private float customRatio;

    public HorizontalItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views built in code pass null attrs, which leaves both values at 0 and selects the
        // normal measuring path.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.HorizontalItemLayout);
            customHeight = typedArray.getDimensionPixelOffset(StyleableAttrs.HorizontalItemLayout_customHeight, 0);
            customRatio = typedArray.getFloat(StyleableAttrs.HorizontalItemLayout_customRatio, 0f);
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be positive, and the parent's specs are then ignored. A customHeight of
        // 120 px on a density-2 screen loses 20 px, giving a height of 100 px, and a ratio of 1.5
        // makes the width 150 px, truncated toward zero.
        if (customHeight > 0 && customRatio > 0) {
            int height = customHeight - DisplayUtils.dp2px(getContext(), 10.0f);
            int widthSpec = MeasureSpec.makeMeasureSpec((int) (height * customRatio), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
