/*
 * Draws a centered row of rounded bars, one per page. The current page's bar is 30dp long in the
 * select-line color, and the others are 10dp in the default color. All bars are 5dp thick, with
 * 5dp gaps between them. Each bar's position is built on the previous bar's end, so bars after the
 * selected one shift right by the extra length. Unlike the dot views, this view has no
 * right-to-left branch.
 */
package com.prisario.idphoto.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.ViewPagerIndicator;
import theme.ThemeColors;

public class LineIndicatorView extends View implements ViewPagerIndicator {
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All sizes are pixels converted from dp.
     */
    private int currentPosition, space, defaultLineLenght, selectLineLenght, lineHeight;
    private int count;
    private int defaultColor;
    private int selectColor;

    public LineIndicatorView(Context context) {
        this(context, null);
    }

    public void onThemeChanged() {
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectLineColor();
        invalidate();
    }

    public int getDrawWidth() {
        // One selected bar plus count - 1 default bars with their gaps, e.g. 60 + 2 * (20 + 10) =
        // 120. This matches the drawn width only when currentPosition falls inside 0 to count - 1.
        return selectLineLenght + (count - 1) * (defaultLineLenght + space);
    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        defaultColor = ThemeColors.getDefaultColor();
        selectColor = ThemeColors.getSelectLineColor();

        defaultLineLenght = DisplayUtils.dip2px(context, 10);
        selectLineLenght = DisplayUtils.dip2px(context, 30);
        lineHeight = DisplayUtils.dip2px(context, 5);
        space = DisplayUtils.dip2px(context, 5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (count > 1) {
            // Left edge of the centered row; with fewer than two pages nothing is drawn.
            int startX = (getWidth() - getDrawWidth()) / 2;
            int centerY = getHeight() / 2;
            // endLineX carries from one iteration to the next, so each bar starts after the one
            // before it.
            int startLineX = startX, endLineX = startX;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectColor : defaultColor);
                // each line starts one space after the previous one ends
                startLineX = i != 0 ? endLineX + space : startX;
                // e.g. startX 40, selected index 0: bar 0 spans 40 to 100, and bar 1 spans 110 to
                // 130.
                endLineX = startLineX + (i == currentPosition ? selectLineLenght : defaultLineLenght);
                rectF.set(startLineX, centerY - lineHeight / 2f, endLineX, centerY + lineHeight / 2f);
                // Corner radius of half the thickness rounds both ends fully.
                canvas.drawRoundRect(rectF, lineHeight / 2f, lineHeight / 2f, paint);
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
        // Redraw so the long bar moves to the new page.
        invalidate();
    }


}
