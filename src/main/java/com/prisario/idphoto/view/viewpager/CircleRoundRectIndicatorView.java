/*
 * Draws a centered row of page markers where unselected pages are dots and the current page is a
 * pill twice a dot's diameter wide. The pill is centered on its dot's slot. The layout and
 * right-to-left mirroring follow the dot row width from getDrawWidth, and colors come from
 * ThemeColors. Only setCurrentPosition and onThemeChanged redraw the view.
 */
package com.prisario.idphoto.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.ViewPagerIndicator;
import theme.ThemeColors;

public class CircleRoundRectIndicatorView extends View implements ViewPagerIndicator {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition, radius, space;
    private int count;
    private int defaultColor;
    private int selectColor;
    private RectF selectedRectF;
    /**
     * Half the pill's width, set to 2 * radius, so the pill spans 4 * radius while each slot is
     * only 2 * radius wide.
     */
    private float roundRectHalfWidth;

    public CircleRoundRectIndicatorView(Context context) {
        this(context, null);
    }

    public void onThemeChanged() {
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectColor();
        invalidate();
    }

    public int getDrawWidth() {
        // Counts each slot as a plain dot, so the pill's overhang of one radius on each side is
        // not included; at the first or last position the pill extends that far past the computed
        // block.
        return radius * count * 2 + (count - 1) * space;
    }

    public CircleRoundRectIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRoundRectIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectColor();
        radius = DisplayUtils.dip2px(context, 3);
        // With radius 3dp and space 6dp, the pill's 3dp overhang into each neighboring gap still
        // leaves 3dp before the next dot.
        space = DisplayUtils.dip2px(context, 6);
        roundRectHalfWidth = radius * 2.0f;
        selectedRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (count > 1) {
            if (IDPhotoTypeNames.isRtl()) {
                // right-to-left: items are laid out from the right edge of the centered block
                int startX = (getWidth() + getDrawWidth()) / 2;
                int centerY = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Here circleX is the right edge of slot i, so the slot's center is circleX -
                    // radius.
                    int circleX = startX - (radius * 2 + space) * i;
                    if (i == currentPosition) {
                        // Rectangle centered on the slot center, 2 * roundRectHalfWidth wide and 2
                        // * radius tall.
                        selectedRectF.set(circleX - radius - roundRectHalfWidth, centerY - radius, circleX - radius + roundRectHalfWidth, centerY + radius);
                        // Corner radius equals half the height, so both ends are semicircles.
                        canvas.drawRoundRect(selectedRectF, radius, radius, paint);
                    } else {
                        canvas.drawCircle(circleX - radius, centerY, radius, paint);
                    }
                }
            } else {
                int startX = (getWidth() - getDrawWidth()) / 2;
                int centerY = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Here circleX is the left edge of slot i.
                    int circleX = startX + (radius * 2 + space) * i;
                    if (i == currentPosition) {
                        // e.g. radius 6 and circleX 72: center 78, rectangle spans x 66 to 90 and
                        // is 12 tall.
                        selectedRectF.set(circleX + radius - roundRectHalfWidth, centerY - radius, circleX + radius + roundRectHalfWidth, centerY + radius);
                        canvas.drawRoundRect(selectedRectF, radius, radius, paint);
                    } else {
                        canvas.drawCircle(circleX + radius, centerY, radius, paint);
                    }
                }
            }
        }
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // Only a position change redraws; setCount and the color setters wait for the next redraw.
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
