/*
 * Frame layout that draws a stroked border over its children, inset by a fixed base padding, with
 * an optional white caption strip below it. setBorder and setBorderPercent set the stroke width
 * and recompute the border rectangle. They also grow the padding by the border width so children
 * sit inside it. Space for the caption is reserved only when one of those setters next runs, while
 * the caption itself is drawn only while hasBitmap is set.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lb.library.DisplayUtils;

import androidx.core.content.ContextCompat;

import res.ColorRes;

public class BorderLayout extends FrameLayout {

	private Paint borderPaint;
	private Paint textPaint;
	private int borderColor;
	private float border;
	private float annotationViewHeight;
	private float annotationSize;
	private String annotation;
	private RectF borderRect = new RectF();
	private int padding;
	/**
	 * Public flag checked on every draw; the caption is painted only while it is true.
	 */
	public boolean hasBitmap;

	public BorderLayout(Context context) {
		this(context, null);
	}

	public BorderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		borderColor = ContextCompat.getColor(context, ColorRes.border_color);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		padding = DisplayUtils.dp2px(context, 16);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPadding(padding, padding, padding, padding);
	}

	public int getPadding() {
		return padding;
	}

	public BorderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public float getBorderPercent() {
		// Inverse of setBorderPercent, measured against the smaller inner side.
		return border / Math.min(getWidth() - padding * 2, getHeight() - padding * 2);
	}

	public void setBorderPercent(float percent) {
		boolean showAnnotation = !TextUtils.isEmpty(annotation) && annotationViewHeight > 0;
		border = Math.min(getWidth() - padding * 2, getHeight() - padding * 2) * percent;
		borderPaint.setStrokeWidth(border);
		// The stroke is centred on the rectangle's edge, so the edge is inset by half the stroke
		// width to keep the whole stroke inside the base padding.
		float left = border / 2 + padding;
		float top = border / 2 + padding;
		float right = getMeasuredWidth() - border / 2 - padding;
		// Caption space is taken off the bottom only when both text and a positive height are set.
		float bottom = getMeasuredHeight() - border / 2 - padding - (showAnnotation ? annotationViewHeight : 0);
		borderRect.set(left, top, right, bottom);
		setPadding((int) (padding + border), (int) (padding + border), (int) (padding + border), (int) (padding + border));
		invalidate();
	}

	public void setBorder(int progress) {
		// Progress maps linearly onto the dp2px value of 12 at progress 100: if that is 36px,
		// progress 50 gives 18px, and getProgress reverses this with rounding.
		float newBorder = DisplayUtils.dp2px(getContext(), 12) / 100f * progress;
		// An unchanged width returns early, so caption changes made since then are not laid out
		// until the width changes.
		if (border == newBorder) return;
		border = newBorder;
		boolean showAnnotation = !TextUtils.isEmpty(annotation) && annotationViewHeight > 0;
		borderPaint.setStrokeWidth(border);
		float left = border / 2 + padding;
		float top = border / 2 + padding;
		float right = getMeasuredWidth() - border / 2 - padding;
		float bottom = getMeasuredHeight() - border / 2 - padding - (showAnnotation ? annotationViewHeight : 0);
		borderRect.set(left, top, right, bottom);
		setPadding((int) (padding + border), (int) (padding + border), (int) (padding + border), (int) (padding + border));
		invalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children draw first so the border stroke paints over their edges.
		super.dispatchDraw(canvas);
		if (border > 0) {
			canvas.drawRect(borderRect, borderPaint);
		}
		if (hasBitmap && !TextUtils.isEmpty(annotation)) {
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			float left = borderRect.left - border * 0.5f;
			float top = borderRect.bottom + border * 0.5f;
			float right = borderRect.right + border * 0.5f;
			// The strip spans the stroke's outer edges and starts one pixel higher, overlapping
			// the border by that pixel.
			canvas.drawRect(left, top - 1, right, top + annotationViewHeight, textPaint);
			textPaint.setTextSize(annotationSize);
			textPaint.setColor(Color.BLACK);
			float textWidth = textPaint.measureText(annotation);
			float startX = getWidth() / 2f - textWidth / 2;
			// The text is centred horizontally on the whole view and vertically in the strip,
			// through the baseline helper.
			float startY = top + annotationViewHeight * 0.5f;
			canvas.drawText(annotation, startX, DisplayUtils.getTextBaseline(textPaint, startY), textPaint);
		}
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getWidthExcludingPadding() {
		// Uses only the base padding, not the extra padding added for the border.
		return getWidth() - padding * 2;
	}

	public int getHeightExcludingPadding() {
		return getHeight() - padding * 2;
	}

	public void setBorderColor(int color) {
		borderColor = color;
		borderPaint.setColor(borderColor);
		invalidate();
	}

	public void setAnnotation(String annotation, float annotationHeight) {
		this.annotation = annotation;
		this.annotationViewHeight = annotationHeight;
	}

	public void setAnnotationSize(float size) {
		annotationSize = size;
	}

	public int getProgress() {
		return Math.round((border / DisplayUtils.dp2px(getContext(), 12.0f)) * 100);
	}

	public int getBorder() {
		return (int) border;
	}

	public float getAnnotationViewHeight() {
		return annotationViewHeight;
	}

}
