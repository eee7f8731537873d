/*
 * A card that can draw a drawable from its XML attributes in its bottom-right corner, and can hand
 * its measure sizes to a SquareHelper measurer. The constructor reads the icon once. onSizeChanged
 * places the icon for each new size, and dispatchDraw paints it after the card's children so it
 * sits above them. onMeasure first records the raw spec sizes so the measurer can turn them into
 * the specs the card is finally measured with.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.welmerix.common.view.square.SquareHelper;

import com.welmerix.common.StyleableAttrs;

public class ImageCardView extends CardView {
    private static final String TAG = "ImageCardView";
    private final SquareHelper.Measurer square;

    private Drawable stateIcon;
    private int width, height;

    public ImageCardView(@NonNull Context context) {
        this(context, null);
    }

    public ImageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ImageCardView);
            // stateIcon stays null when the attribute is missing or attrs is null, and then
            // dispatchDraw adds nothing.
            stateIcon = array.getDrawable(StyleableAttrs.ImageCardView_stateIcon);
            array.recycle();
        }
        // Obtained even when attrs is null; if this yields null, onMeasure falls back to plain
        // card measuring.
        square = SquareHelper.obtain(context, attrs);
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);

        if (stateIcon != null) {
            stateIcon.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // getDefaultSize with 0 gives the spec's size for AT_MOST and EXACTLY and 0 for
            // UNSPECIFIED; these are stored only so getMeasuredWidth and getMeasuredHeight can
            // feed the measurer.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] dimen = square.measure(getMeasuredWidth(), getMeasuredHeight());
            // The two returned values are passed on as measure specs, so the measurer must return
            // specs, not raw pixel sizes.
            super.onMeasure(dimen[0], dimen[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (stateIcon != null) {
            // The icon is a square sized from the width only. Example: w = 400 gives a 100 px icon
            // inset 16 px, so its bounds are (284, h - 116, 384, h - 16).
            int iconWidth = w / 4;
            int offsetX = (int) (w * 0.04f);
            stateIcon.setBounds(width - iconWidth - offsetX, height - iconWidth - offsetX, width - offsetX, height - offsetX);
        }
    }
}
