/*
 * Draws a centered horizontal row of filled dots, one per page, with the dot at the current
 * position in the select color and the rest in the default color. The row is mirrored when
 * IDPhotoTypeNames.isRtl() reports right-to-left. Colors come from ThemeColors at construction and
 * again in onThemeChanged. Only setCurrentPosition and onThemeChanged trigger a redraw, so a new
 * count or color shows at the next one.
 */
package com.prisario.idphoto.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.ViewPagerIndicator;
import theme.ThemeColors;

public class CircleIndicatorView extends View implements ViewPagerIndicator {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius and space are pixel sizes converted from dp; currentPosition is the index drawn in
     * selectColor.
     */
    private int currentPosition, radius, space;
    private int count;
    private int defaultColor;
    private int selectColor;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public void onThemeChanged() {
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectColor();
        invalidate();
    }

    public int getDrawWidth() {
        // Width of count dots plus the gaps between them, e.g. radius 6, space 10, count 3 gives
        // 36 + 20 = 56; onDraw only uses it when count is above 1.
        return radius * count * 2 + (count - 1) * space;
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectColor();
        radius = DisplayUtils.dip2px(context, 3);
        space = DisplayUtils.dip2px(context, 5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Zero or one page draws nothing.
        if (count > 1) {
            if (IDPhotoTypeNames.isRtl()) {
                // right-to-left: dots are laid out from the right edge of the centered block
                int startX = (getWidth() + getDrawWidth()) / 2;
                int centerY = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Dot i is i pitches left of the block's right edge, centered one radius
                    // further in.
                    canvas.drawCircle(startX - (radius * 2 + space) * i - radius, centerY, radius, paint);
                }
            } else {
                // Left edge of the centered block, e.g. view width 200 and draw width 56 give 72.
                int startX = (getWidth() - getDrawWidth()) / 2;
                int centerY = getHeight() / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == currentPosition ? selectColor : defaultColor);
                    // Center of dot i, e.g. i = 1 with radius 6 and space 10: 72 + 22 + 6 = 100.
                    canvas.drawCircle(startX + (radius * 2 + space) * i + radius, centerY, radius, paint);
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
        // Redraw so the highlight moves; setCount alone does not redraw.
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
