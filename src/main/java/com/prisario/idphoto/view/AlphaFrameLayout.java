/*
 * Frame layout that paints a checkerboard of size-pixel squares behind its children, drawn before
 * them so they cover it. One of two colour pairs is active at a time. switchBackground cycles
 * between the pairs and setHideBackground turns the pattern off, and each of them redraws the
 * view.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AlphaFrameLayout extends FrameLayout {

	/**
	 * Cached in onSizeChanged; zero until the first layout, so nothing is painted before then.
	 */
	private int viewWidth;
	private int viewHeight;
	private int currentPairIndex;
	private boolean hideBackground;
	private final int size;
	private final List<Pair<Integer, Integer>> pairList = new ArrayList<>();
	private Pair<Integer, Integer> currentPair;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlphaFrameLayout(Context context) {
		this(context, null);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (!hideBackground) {
			for (int x = 0; x < viewWidth; x += size) {
				for (int y = 0; y < viewHeight; y += size) {
					// x and y are multiples of size, so this picks the first colour when column
					// plus row is even: with size 10, cells (0,0) and (10,10) get the first colour
					// and (10,0) the second.
					paint.setColor(((x + y) % (size * 2) == 0) ? currentPair.first : currentPair.second);
					canvas.drawRect(x, y, x + size, y + size, paint);
				}
			}
		}
		super.dispatchDraw(canvas);
	}

	public boolean isBlackStyle() {
		// Index 1 is the darker grey pair.
		return currentPairIndex == 1;
	}


	public AlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		size = DisplayUtils.dp2px(context, 5.0f);
		pairList.add(new Pair<>(Color.WHITE, 0xFFD8D8D8));
		pairList.add(new Pair<>(0xFF808080, 0xFF4D4D4D));
		currentPairIndex = 0;
		currentPair = pairList.get(0);
	}

	public AlphaFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	public void setHideBackground(boolean hide) {
		hideBackground = hide;
		invalidate();
	}

	public void switchBackground() {
		currentPairIndex = (currentPairIndex + 1) % pairList.size();
		currentPair = pairList.get(currentPairIndex);
		invalidate();
	}

}
