/*
 * Square swatch that previews a gradient through a GradientDrawable. Every setter stores its value
 * and calls setDrawable, which pushes all fields into the drawable at once. onSizeChanged calls it
 * again because the radial radius, circle corners and bounds depend on the width, which is 0 at
 * construction.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.utils.GradientUtils;
import com.lb.library.DisplayUtils;

public class ColorGradientButton extends View {
    private final GradientDrawable drawable;
    private int[] colors;
    private int gradientType;
    private int orientation;
    private int radius;
    private int shape;

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ColorGradientButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.shape = 0;
        this.drawable = new GradientDrawable();
        this.drawable.setShape(GradientDrawable.RECTANGLE);
        this.radius = DisplayUtils.dipToPx(getContext(), 4.0f);
        // The default gradient runs from -1 to -16777216.
        this.colors = new int[]{-1, -16777216};
        setDrawable();
    }

    private void setDrawable() {
        this.drawable.setGradientType(this.gradientType);
        this.drawable.setOrientation(GradientUtils.getOrientation(this.orientation));
        this.drawable.setColors(this.colors);
        // Radial gradients start at the bottom center and reach a full width, so a 48px button
        // gets radius 48.
        if (this.gradientType == GradientDrawable.RADIAL_GRADIENT) {
            this.drawable.setGradientCenter(0.5f, 1.0f);

            this.drawable.setGradientRadius((float) getWidth());
        } else {
            this.drawable.setGradientCenter(0.5f, 0.5f);
        }

        if (this.shape == 1) {
            // Shape 1 rounds the corners by half the width, which makes a circle on the square
            // view: 48px gives 24.
            this.drawable.setCornerRadius((float) ((int) (((float) getWidth()) / 2.0f)));
        } else {

            this.drawable.setCornerRadius((float) this.radius);
        }
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int measureSpec, int measureSpec2) {
        setMeasuredDimension(getDefaultSize(0, measureSpec), getDefaultSize(0, measureSpec2));

        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // Forces a square sized by the smaller default side, as ColorButton does.
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int x, int y, int oldX, int oldY) {
        super.onSizeChanged(x, y, oldX, oldY);
        setDrawable();
    }

    public void setColors(int[] iArr) {
        this.colors = iArr;
        setDrawable();
        invalidate();
    }

    public void setGradientType(int i) {
        this.gradientType = i;

        setDrawable();
        invalidate();
    }

    public void setOrientation(int i) {
        this.orientation = i;

        setDrawable();
        invalidate();
    }

    /** The index GradientUtils.getOrientation gives this direction for. */
    public void setOrientation(GradientDrawable.Orientation orientation) {
        for (int i = 0; i < 7; i++) {
            if (GradientUtils.getOrientation(i) == orientation) {
                setOrientation(i);
                return;
            }
        }
        // Any direction that none of indices 0 to 6 map to is stored as 7.
        setOrientation(7);
    }

    public void setRadius(int i) {
        this.radius = i;

        setDrawable();
        invalidate();
    }

    public void setShape(int i) {
        this.shape = i;

        setDrawable();
        invalidate();
    }
}
