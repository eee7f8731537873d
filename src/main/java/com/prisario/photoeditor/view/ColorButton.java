/*
 * Square swatch for picking colors, drawn as a rounded rectangle or a circle. The style value
 * picks what it shows: 0 draws a background with a "none" icon, 1 draws a picker icon over the
 * picked color or a background, 2 draws a transparency checkerboard, and any other value (3 by
 * default) draws a plain fill of color. Size changes rebuild the shape path and icon bounds, while
 * setColor and setTheme retint the icons; theme 0 uses white icons and other values use the dark
 * icon color.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import theme.ThemeColors;

public class ColorButton extends View {
    private int color;
    private boolean isPickerColor;
    private final Drawable noneDrawable;
    private final Drawable pickerDrawable;
    /**
     * Two square colors for the style 2 checkerboard.
     */
    private final Pair<Integer, Integer> colorPair = new Pair<>(-1, -2565928);
    private final int colorSpace;
    private final Paint paint = new Paint(1);
    private final Path regionPath = new Path();
    private int radius;
    /**
     * 0 gives a rounded rectangle, and any other value gives a circle.
     */
    private int shape = 0;
    private int style = 3;
    private int theme = 0;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ColorButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.paint.setStyle(Paint.Style.FILL);
        this.radius = DisplayUtils.dipToPx(context, 4.0f);
        this.colorSpace = DisplayUtils.dipToPx(context, 4.0f);
        this.noneDrawable = ContextCompat.getDrawable(context, R.drawable.vector_bg_none);
        this.pickerDrawable = ContextCompat.getDrawable(context, R.drawable.vector_color_picker);

        setTheme(0);
        setColor(-1, false);
    }

    private void setShapeRegionPath() {
        // The shape is inset by 0.5dp so its edge stays inside the view bounds.
        int dipToPx = DisplayUtils.dipToPx(getContext(), 0.5f);
        if (this.shape == 0) {
            RectF rectF = new RectF((float) dipToPx, (float) dipToPx, (float) (getWidth() - dipToPx), (float) (getHeight() - dipToPx));
            this.regionPath.reset();
            Path path = this.regionPath;
            int i = this.radius;
            path.addRoundRect(rectF, (float) i, (float) i, Path.Direction.CCW);
            return;
        }
        this.regionPath.reset();
        // The circle radius comes from the width alone; onMeasure keeps the view square, so the
        // circle also fits the height.
        this.regionPath.addCircle(((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f, (((float) getWidth()) / 2.0f) - ((float) dipToPx), Path.Direction.CCW);
    }

    public int getColor() {
        return this.color;
    }

    public boolean isPickerColor() {
        return this.isPickerColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable;
        int i = 0;
        // Here i holds a color resource id chosen by theme.
        if (this.style == 0) {
            this.paint.setStyle(Paint.Style.FILL);
            Paint paint2 = this.paint;
            Context context = getContext();
            if (this.theme != 0) {
                i = R.color.dark_selected_color;
            } else {
                i = R.color.editor_button_bg_color;
            }
            paint2.setColor(ContextCompat.getColor(context, i));
            canvas.drawPath(this.regionPath, this.paint);
            drawable = this.noneDrawable;
        } else if (this.style == 1) {
            this.paint.setStyle(Paint.Style.FILL);
            // The shape is filled with the picked color only when it came from the picker;
            // otherwise the theme background shows.
            if (this.isPickerColor) {
                this.paint.setColor(this.color);
            } else {
                this.paint.setColor(this.theme != 0 ? ContextCompat.getColor(getContext(), R.color.dark_selected_color) : ContextCompat.getColor(getContext(), R.color.editor_button_bg_color));
            }
            canvas.drawPath(this.regionPath, this.paint);
            drawable = this.pickerDrawable;
        } else if (this.style == 2) {
            // 在形状区域内绘制透明棋盘格
            this.paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipPath(this.regionPath);
            for (int i2 = 0; i2 < getWidth(); i2 += this.colorSpace) {
                for (int i4 = 0; i4 < getHeight(); i4 += this.colorSpace) {
                    Paint paint3 = this.paint;

                    // Same chessboard parity as AlphaFrameLayout, clipped to the shape path so the
                    // squares follow the rounded or round edge.
                    Object obj = (Integer) ((i2 + i4) % (this.colorSpace * 2) == 0 ? this.colorPair.first : this.colorPair.second);
                    paint3.setColor(((int) obj));

                    int i5 = this.colorSpace;
                    canvas.drawRect((float) i2, (float) i4, (float) (i2 + i5), (float) (i4 + i5), this.paint);
                }
            }
            canvas.restore();
            return;
        } else {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.color);
            canvas.drawPath(this.regionPath, this.paint);
            // A fill of -1 gets a 1dp outline in the theme background color drawn over it.
            if (this.color == -1) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth((float) DisplayUtils.dipToPx(getContext(), 1.0f));
                Paint paint4 = this.paint;
                Context context2 = getContext();
                if (this.theme != 0) {
                    i = R.color.dark_selected_color;
                } else {
                    i = R.color.editor_button_bg_color;
                }
                paint4.setColor(ContextCompat.getColor(context2, i));
                canvas.drawPath(this.regionPath, this.paint);
                return;
            }
            return;
        }
        // Only styles 0 and 1 reach this line, which draws their icon over the fill.
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int measureSpec, int measureSpec2) {
        // Takes each side's default size, then remeasures with the smaller one as an exact size
        // for both, which forces a square: 60 by 40 gives 40 by 40.
        setMeasuredDimension(getDefaultSize(0, measureSpec), getDefaultSize(0, measureSpec2));

        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());

        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int x, int y, int oldX, int oldY) {
        super.onSizeChanged(x, y, oldX, oldY);
        setShapeRegionPath();
        // Icons are inset by a quarter of the width on each side, so a 40px button gets icon
        // bounds from 10 to 30.
        int i = x / 4;
        this.noneDrawable.setBounds(i, i, x - i, y - i);
        this.pickerDrawable.setBounds(i, i, x - i, y - i);
    }

    public void setColor(int i, boolean isPickerColor) {
        color = i;
        this.isPickerColor = isPickerColor;
        // The picker icon is retinted only while style is already 1, so setStyle(1) must come
        // before setColor for the tint to apply.
        if (style == 1) {

            if (isPickerColor) {
                // A multiply of 1 leaves almost none of the icon's color, so it takes on the add
                // color. A light pick (luminance 0.5 or more) gives black, and a dark pick gives
                // -1.
                pickerDrawable.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(i) >= 0.5 ? Color.BLACK : -1));
            } else {

                Drawable drawable = pickerDrawable;
                int i2 = -1;
                if (theme != 0) {
                    i2 = ContextCompat.getColor(getContext(), R.color.dark_icon_color);
                }
                drawable.setColorFilter(new LightingColorFilter(1, i2));
            }
        }
        invalidate();
    }

    public void setRectangleRadius(int i) {
        radius = i;
        // Rebuilds the path at once. Before the first layout the width is 0, and onSizeChanged
        // rebuilds the path again when a size arrives.
        setShapeRegionPath();
        invalidate();
    }

    public void setShape(int i) {
        this.shape = i;
        setShapeRegionPath();
        invalidate();
    }

    public void setStyle(int i) {
        style = i;
        invalidate();
    }

    /**
     * Theme for the current appearance: 1 (dark icon) on a light theme, 0 (white icon) on a dark
     * one.
     */
    public static int getDefaultTheme(Context context) {
        return ThemeColors.isLight() ? 1 : 0;
    }

    public void setTheme(int i) {
        theme = i;
        // Only the none icon is retinted here; the picker icon takes the new theme the next time
        // setColor runs in style 1.
        noneDrawable.setColorFilter(new LightingColorFilter(1, i == 0 ? -1 : ContextCompat.getColor(getContext(), R.color.dark_icon_color)));
        invalidate();
    }
}
