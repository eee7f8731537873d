/*
 * A loupe that picks a colour from a bitmap under a draggable point. Drags move the point by
 * relative deltas, clamp it to the view and sample the pixel there. The listener hears each pick
 * and the end of each gesture. onDraw paints a ring in the picked colour, with black and white
 * outlines set by its luminance so it stays visible.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DisplayUtils;

import graphics.ColorHelper;

public class ColorPickerView extends View {
	/**
	 * Outer ring radius, 40dp.
	 */
	private int radius;
	/**
	 * Crosshair arm length, 6dp; each arm starts 2dp from the centre.
	 */
	private int line;
	private Paint paint;
	private Bitmap currentBitmap;
	private Point currentPoint;
	private Point lastPoint;
	private int viewWidth;
	private int viewHeight;
	/**
	 * True when the picked colour has luminance of at least 0.5; it sets which outline colour goes
	 * under the other.
	 */
	private boolean lightColor;
	private int pickerColor;
	private ColorPickerListener onColorPickerChangeListener;
	public interface ColorPickerListener {
		void onColorPicker(int color);
		void onColorPickerEnd();
	}
	/**
	 * Clears the colour before sampling the centre, so a transparent pixel there leaves the colour
	 * transparent.
	 */
	public void reset() {
		pickerColor = Color.TRANSPARENT;
		currentPoint.x = viewWidth/2;
		currentPoint.y = viewHeight/2;
		getColorByPoint();
		invalidate();
	}
	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = DisplayUtils.dp2px(context, 40);
		line = DisplayUtils.dp2px(context, 6);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		currentPoint = new Point();
		lastPoint = new Point();
	}
	private void checkPoint() {
		// The point is clamped to [0, size - 1] inclusive, so it stays on the last pixel at the
		// right and bottom edges.
		if (currentPoint.x < 0)
			currentPoint.x = 0;
		if (currentPoint.x > viewWidth - 1)
			currentPoint.x = viewWidth - 1;
		if (currentPoint.y < 0)
			currentPoint.y = 0;
		if (currentPoint.y > viewHeight - 1)
			currentPoint.y = viewHeight - 1;
	}

	/**
	 * A null bitmap or out-of-range point is caught and treated as transparent. A transparent
	 * pixel keeps the previous colour, yet the listener is still called with it.
	 */
	private void getColorByPoint() {
		int color= Color.TRANSPARENT;
		try {
			color = currentBitmap.getPixel(currentPoint.x, currentPoint.y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (color != 0)
			pickerColor = color;
		lightColor = ColorHelper.getLuminance(pickerColor) >= 0.5;
		if(onColorPickerChangeListener != null) {
			onColorPickerChangeListener.onColorPicker(pickerColor);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (currentBitmap == null) {
			return;
		}
		// A 10dp ring in the picked colour sits midway between the two outline circles drawn next.
		paint.setColor(pickerColor);
		paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 10));
		canvas.drawCircle(currentPoint.x, currentPoint.y, radius
				- DisplayUtils.dp2px(getContext(), 5), paint);

		// Each outline is drawn twice, first 3dp in one colour, then 2dp in the other on top, so
		// it shows a thin contrasting edge on any background.
		paint.setColor(lightColor ? Color.WHITE : Color.BLACK);
		paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 3));
		canvas.drawCircle(currentPoint.x, currentPoint.y, radius, paint);
		canvas.drawCircle(currentPoint.x, currentPoint.y, radius
				- DisplayUtils.dp2px(getContext(), 10), paint);
		canvas.drawLine(currentPoint.x, currentPoint.y
				- DisplayUtils.dp2px(getContext(), 2), currentPoint.x, currentPoint.y
				- line, paint);
		canvas.drawLine(currentPoint.x, currentPoint.y
				+ DisplayUtils.dp2px(getContext(), 2), currentPoint.x, currentPoint.y
				+ line, paint);
		canvas.drawLine(currentPoint.x - DisplayUtils.dp2px(getContext(), 2),
				currentPoint.y, currentPoint.x - line, currentPoint.y, paint);
		canvas.drawLine(currentPoint.x + DisplayUtils.dp2px(getContext(), 2),
				currentPoint.y, currentPoint.x + line, currentPoint.y, paint);

		paint.setColor(!lightColor ? Color.WHITE : Color.BLACK);
		paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 2));
		canvas.drawCircle(currentPoint.x, currentPoint.y, radius, paint);
		canvas.drawCircle(currentPoint.x, currentPoint.y, radius
				- DisplayUtils.dp2px(getContext(), 10), paint);
		canvas.drawLine(currentPoint.x, currentPoint.y
				- DisplayUtils.dp2px(getContext(), 2), currentPoint.x, currentPoint.y
				- line, paint);
		canvas.drawLine(currentPoint.x, currentPoint.y
				+ DisplayUtils.dp2px(getContext(), 2), currentPoint.x, currentPoint.y
				+ line, paint);
		canvas.drawLine(currentPoint.x - DisplayUtils.dp2px(getContext(), 2),
				currentPoint.y, currentPoint.x - line, currentPoint.y, paint);
		canvas.drawLine(currentPoint.x + DisplayUtils.dp2px(getContext(), 2),
				currentPoint.y, currentPoint.x + line, currentPoint.y, paint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Recentres on every resize and samples at once, before any bitmap is set; the catch
		// covers that case.
		currentPoint.x = w / 2;
		currentPoint.y = h / 2;
		getColorByPoint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Falls through to ACTION_MOVE: with lastPoint just set, the delta is zero, so a tap
			// samples the current point without moving it.
			case MotionEvent.ACTION_DOWN: {
				lastPoint.x = (int) event.getX();
				lastPoint.y = (int) event.getY();
			}
			case MotionEvent.ACTION_MOVE: {
				// Moves by the finger's delta, not to the finger, so the loupe can be dragged from
				// anywhere in the view.
				currentPoint.x += (int) event.getX() - lastPoint.x;
				currentPoint.y += (int) event.getY() - lastPoint.y;
				lastPoint.x = (int) event.getX();
				lastPoint.y = (int) event.getY();
				checkPoint();
				getColorByPoint();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(onColorPickerChangeListener != null) {
					onColorPickerChangeListener.onColorPickerEnd();
				}
				break;
		}
		invalidate();
		// Consumes every event so later moves of the gesture keep coming.
		return true;
	}

	/**
	 * No resampling happens here; the colour updates on the next touch, reset or resize.
	 */
	public void setCurrentBitmap(Bitmap currentBitmap) {
		this.currentBitmap = currentBitmap;
		invalidate();
	}

	public void setOnColorPickerChangeListener(ColorPickerListener listener) {
		onColorPickerChangeListener = listener;
	}

}
