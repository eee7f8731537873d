/*
 * Draws a fixed 24 dp icon for one pen setting, chosen by setType. TYPE_OPACITY draws a
 * checkerboard, TYPE_SIZE a ring around a dot, and TYPE_DEGREE a blurred disc. All shapes share
 * one paint. Its colour is defaultColor while unselected and the theme colour while selected.
 * setSelect, setDefaultColor and onThemeChanged each reset that colour and redraw, so the colour
 * in use and the selection state stay in step.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

import theme.ThemeColors;

public class PenParamsIconView extends View {

    public static final int TYPE_OPACITY = 0;
    public static final int TYPE_SIZE = 1;
    public static final int TYPE_DEGREE = 2;

    /**
     * A new Paint is black too, so before any setter runs the icon already draws as unselected.
     */
    private int defaultColor = Color.BLACK;
    private int themeColor = ThemeColors.getThemeColor();
    /**
     * Defaults to 0, which is TYPE_OPACITY, with no mask filter.
     */
    private int type;
    private boolean isSelect;
    private int viewSize;
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PenParamsIconView(Context context) {
        this(context, null);
    }

    public PenParamsIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenParamsIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (type == TYPE_OPACITY) {
            //透明度
            float item = viewSize / 4.0f;
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.translate(item / 2, item / 2);
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if ((i + j) % 2 == 0) {
                        rectF.set(i * item, j * item, (i + 1) * item, (j + 1) * item);
                        canvas.drawRect(rectF, paint);
                    }
                }
            }
            canvas.restore();
        } else if (type == TYPE_SIZE) {
            //大小
            float radius = viewSize / 2f;
            // The 4 px ring sits at radius - 3, so its outer edge reaches radius - 1 and stays
            // inside the view.
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(radius, radius, radius - 3, paint);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, radius / 2f, paint);
        } else if (type == TYPE_DEGREE) {
            //硬度
            float radius = viewSize / 2f;
            paint.setStrokeWidth(radius);
            paint.setStyle(Paint.Style.FILL);
            // The disc is inset by the same 3 dp as the blur set in setType, leaving room for the
            // blurred edge.
            canvas.drawCircle(radius, radius, radius - DisplayUtils.dp(getContext(), 3), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultSize = DisplayUtils.dp(getContext(), 24);
        // Whatever the parent's specs allow, the view is a 24 dp square. viewSize is set here, so
        // onDraw's geometry depends on a measure pass having run first.
        setMeasuredDimension(viewSize = defaultSize, defaultSize);
    }

    public void onThemeChanged() {
        this.themeColor = ThemeColors.getThemeColor();
        // Only a selected icon takes the new colour at once. An unselected one keeps defaultColor
        // and uses themeColor on its next setSelect(true).
        if (isSelect) {
            paint.setColor(themeColor);
        }
        invalidate();
    }

    /**
     * Colour used while not selected.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        // While selected, the new default is only stored and applied on the next setSelect(false).
        if (!isSelect) {
            paint.setColor(defaultColor);
        }
        invalidate();
    }

    public void setSelect(boolean select) {
        isSelect = select;
        if (isSelect) {
            paint.setColor(themeColor);
        } else {
            paint.setColor(defaultColor);
        }
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        // Only TYPE_DEGREE gets a blur. Any value other than the three constants keeps the current
        // mask filter, and onDraw then draws nothing.
        if (type == TYPE_OPACITY) {
            paint.setMaskFilter(null);
        } else if (type == TYPE_SIZE) {
            paint.setMaskFilter(null);
        } else if (type == TYPE_DEGREE) {
            paint.setMaskFilter(new BlurMaskFilter(DisplayUtils.dp(getContext(), 3), BlurMaskFilter.Blur.NORMAL));
        }
        invalidate();
    }
}
