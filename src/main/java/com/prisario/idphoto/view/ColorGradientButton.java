/*
 * A square button that paints a GradientDrawable filling its bounds. Each setter stores its value
 * and rebuilds the drawable; onSizeChanged rebuilds it too, because the bounds, radial radius and
 * oval corners all depend on the width.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.utils.GradientUtils;
import com.lb.library.DisplayUtils;

/**
 * 渐变
 */
public class ColorGradientButton extends View {
	private final GradientDrawable drawable = new GradientDrawable();
	private int shape = GradientDrawable.RECTANGLE;
	private int gradientType;
	private int orientation;
	private int[] colors;
	private int radius;

	public ColorGradientButton(Context context) {
		this(context, null);
	}

	public ColorGradientButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorGradientButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawable.setShape(GradientDrawable.RECTANGLE);
		radius = DisplayUtils.dp2px(getContext(), 4);
		colors = new int[] { Color.WHITE, Color.BLACK };
		setDrawable();
	}

	/**
	 * Before layout getWidth is 0, so this result is only final after onSizeChanged calls it
	 * again.
	 */
	private void setDrawable() {
		drawable.setGradientType(gradientType);
		drawable.setOrientation(GradientUtils.getOrientation(orientation));
		drawable.setColors(colors);
		if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
			// Radial gradients start at the bottom middle and reach one full width.
			drawable.setGradientCenter(0.5f, 1);
			drawable.setGradientRadius(getWidth());
		} else {
			drawable.setGradientCenter(0.5f, 0.5f);
		}
		if (shape == GradientDrawable.OVAL) {
			// A corner radius of half the width rounds the square into a circle.
			drawable.setCornerRadius((int) (getWidth() / 2f));
		} else {
			drawable.setCornerRadius(radius);
		}
		drawable.setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures to the smaller side. super.onMeasure then gets that size as exact specs, so
		// 100x60 becomes 60x60.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
		super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setDrawable();
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		setDrawable();
		invalidate();
	}

	public void setGradientType(int gradientType) {
		this.gradientType = gradientType;
		setDrawable();
		invalidate();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		setDrawable();
		invalidate();
	}

	/** The direction as GradientDrawable names it (ColorEntity keeps it so). */
	public void setOrientation(GradientDrawable.Orientation orientation) {
		setOrientation(GradientUtils.getOrientationIndex(orientation));
	}

	public void setRadius(int radius) {
		this.radius = radius;
		setDrawable();
		invalidate();
	}

	public void setShape(int shape) {
		this.shape = shape;
		setDrawable();
		invalidate();
	}

}
