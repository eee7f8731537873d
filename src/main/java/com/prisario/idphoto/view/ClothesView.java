/*
 * Overlays a clothes image on a portrait and lets the user place it, in one of two modes. Without
 * a neck image, the clothes follow matrixTemp, which starts from a default placement and is then
 * moved, scaled and rotated by gestures. With a neck image, touches pass through and placement
 * comes from a chain of matrices. headMatrix fits the head image to the view, fakeNeckMatrix pins
 * the neck image to two face points seen through headMatrix, and autoClothesMatrix pins the
 * garment's neck points to anchors seen through fakeNeckMatrix. The chain must be rebuilt in that
 * order, and the create methods render the same placement off screen.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.idphoto.entity.ClothesBean;
import com.welmerix.common.view.gesture.GestureFrameLayout;

import com.prisario.photoeditor.utils.MatrixUtils;

public class ClothesView extends GestureFrameLayout {
	private static final float MAX_SCALE = 10.0f;
	private static final float MIN_SCALE = 0.1f;
	private final Matrix defaultMatrix = new Matrix();
	/**
	 * Live placement of the clothes in manual mode; bitmapRect must be refreshed after every
	 * change so that gestures pivot on the right centre.
	 */
	private final Matrix matrixTemp = new Matrix();
	/**
	 * View-space bounds of the clothes under matrixTemp; mapRect yields an axis-aligned box, so
	 * under rotation it grows but its centre stays the image centre.
	 */
	private final RectF bitmapRect = new RectF();
	private Bitmap clothesBitmap;
	private final Matrix headMatrix = new Matrix();
	private Bitmap headBitmap;
	private final Matrix fakeNeckMatrix = new Matrix();
	private Bitmap fakeNeckBitmap;
	private final Matrix autoClothesMatrix = new Matrix();
	/**
	 * Flat x,y array; only indices 428, 429, 868 and 869 are read, so it needs at least 870
	 * entries.
	 */
	private float[] facePoints;
	private ClothesBean.Clothes clothes;
	private final PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(
			0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private InterceptTouchListener listener;
	private final Paint paint;

	public ClothesView(Context context) {
		this(context, null);
	}

	public ClothesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClothesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setDoubleClickEnabled(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public boolean onDown(boolean clickable, float downX, float downY) {
		return true;
	}

	/**
	 * Builds autoClothesMatrix; it depends on fakeNeckMatrix, so setFakeNeckMatrix must run first.
	 */
	private void setAutoClothesMatrix() {
		if (clothes == null) {
			return;
		}
		float[] pos;
		// Fixed anchor pair in neck-image coordinates; the low-neck style uses a wider, lower
		// pair, which is then mapped into view space.
		if (clothes.isLowNeck()) {
			pos = new float[] { 109, 252, 415, 252 };
		} else {
			pos = new float[] { 118, 194, 398, 194 };
		}
		fakeNeckMatrix.mapPoints(pos);
		// Expects comma-separated numbers x1,y1,x2,y2; only the first two points are used, and
		// non-numeric text makes parseFloat throw NumberFormatException.
		String[] neck = clothes.getNeckPosition().split(",");
		float[] src = new float[neck.length];
		for (int i = 0; i < neck.length; i++) {
			float value = Float.parseFloat(neck[i]);
			src[i] = value;
		}
		// With two point pairs the matrix is only translation, uniform scale and rotation, landing
		// the garment's neck points on the anchors.
		autoClothesMatrix.setPolyToPoly(src, 0, pos, 0, 2);
	}

	private int viewWidth;
	private int viewHeight;
	private static final float CUSTOM_SCALE = 1.2f;

	private boolean draw = true;
	/**
	 * Fits the clothes to the view width and drops them to 0.7·0.83+0.1 = 0.681 of the view
	 * height. They then grow 1.2 times about their top centre. For a 500x800 view and a 250-wide
	 * bitmap: scale 2, top at 544.8, then 600 wide from x=-50, overhanging both sides equally.
	 */
	private void setDefaultMatrix() {
		if (clothesBitmap == null)
			return;
		float scaleX = viewWidth / (float) clothesBitmap.getWidth();
		float h = 0.7f * viewHeight;
		defaultMatrix.setScale(scaleX, scaleX);
		defaultMatrix.postTranslate(0, h * 0.83f + viewHeight * 0.1f);
		RectF rectF = new RectF();
		rectF.set(0, 0, clothesBitmap.getWidth(), clothesBitmap.getHeight());
		defaultMatrix.mapRect(rectF);
		defaultMatrix.postScale(CUSTOM_SCALE, CUSTOM_SCALE, rectF.centerX(),
				rectF.top);
		// Copying resets any earlier user moves.
		matrixTemp.set(defaultMatrix);
		setBitmapRect();
	}



	private void setBitmapRect() {
		if (clothesBitmap != null) {
			bitmapRect.set(0, 0, clothesBitmap.getWidth(),
					clothesBitmap.getHeight());
			matrixTemp.mapRect(bitmapRect);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		if (clothesBitmap != null) {
			if (w != oldw || h != oldh) {
				float scaleX = w / (float) oldw;
				float scaleY = h / (float) oldh;
				// On shrink the larger ratio is used, and on growth the smaller; the result is
				// kept centred. From 400x600 to 300x600: scale max(0.75, 1)=1 and shift -50, so
				// the size stays the same and the image moves with the centre.
				float scale = w < oldw ? Math.max(scaleX, scaleY)
						: Math.min(scaleX, scaleY);
				float translateX = (w - scale * oldw) / 2;
				float translateY = (h - scale * oldh) / 2;
				matrixTemp.postScale(scale, scale);
				matrixTemp.postTranslate(translateX, translateY);
				setBitmapRect();
			}
		}
		// Rerun here because matrices set before layout used a zero view size.
		setHeadMatrix();
		setFakeNeckMatrix();
		setAutoClothesMatrix();
	}

	private void setHeadMatrix() {
		if (headBitmap == null)
			return;
		int width = headBitmap.getWidth();
		int height = headBitmap.getHeight();
		float ratio = (float) width / height;
		float scale;
		float translateX;
		float translateY;
		// Fills the view and crops the overflow evenly. A 300x400 head in a 600x600 view takes the
		// else branch: scale 2, height 800, translateY (600-800)/2 = -100.
		if (ratio >= (float) viewWidth / viewHeight) {
			scale = viewHeight / (float) height;
			translateX = (viewWidth - viewHeight * ratio) / 2;
			translateY = 0;
		} else {
			scale = viewWidth / (float) width;
			translateX = 0;
			translateY = (viewHeight - viewWidth / ratio) / 2;
		}
		headMatrix.setScale(scale, scale);
		headMatrix.postTranslate(translateX, translateY);
	}

	private void setFakeNeckMatrix() {
		if (facePoints != null) {
			float[] input = new float[] { facePoints[428], facePoints[429],
					facePoints[868], facePoints[869] };
			headMatrix.mapPoints(input);
			float[] pos = new float[] { 122, 88, 390, 88 };
			fakeNeckMatrix.setPolyToPoly(pos, 0, input, 0, 2);
		}
	}

	@Override
	public void onMove(float distanceX, float distanceY, float startX,
			float startY, float endX, float endY) {
		matrixTemp.postTranslate(distanceX, distanceY);
		setBitmapRect();
		invalidate();
	}

	/**
	 * 旋转，缩小和放大
	 * 
	 * @param dScale 放大倍数:>1放大，<1缩小
	 * @param dRotate 旋转
	 */
	@Override
	public void onScaleRotate(float dScale, float dRotate, float dx, float dy) {
		// Clamps the total scale to 0.1–10 by shrinking dScale so the product lands exactly on the
		// limit.
		float scaleTemp = MatrixUtils.getScale(matrixTemp) * dScale;
		if (scaleTemp > MAX_SCALE) {
			dScale = MAX_SCALE / MatrixUtils.getScale(matrixTemp);
		} else if (scaleTemp < MIN_SCALE) {
			dScale = MIN_SCALE / MatrixUtils.getScale(matrixTemp);
		}
		matrixTemp.postScale(dScale, dScale, bitmapRect.centerX(),
				bitmapRect.centerY());
		// The same centre works for both steps because scaling about the centre leaves it in
		// place.
		matrixTemp.postRotate(dRotate, bitmapRect.centerX(),
				bitmapRect.centerY());
		setBitmapRect();
		invalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The neck image goes under the child views and the clothes go over them; clearing draw
		// hides both layers but not the children.
		if(draw && fakeNeckBitmap != null) {
			canvas.drawBitmap(fakeNeckBitmap, fakeNeckMatrix, paint);
		}
		super.dispatchDraw(canvas);
		if(draw) {
			canvas.setDrawFilter(mDrawFilter);
			if (clothesBitmap != null) {
				if (fakeNeckBitmap != null) {
					canvas.drawBitmap(clothesBitmap, autoClothesMatrix, paint);
				} else {
					canvas.drawBitmap(clothesBitmap, matrixTemp, paint);
				}
			}
		}

	}

	/**
	 * Renders at export size: scale maps view coordinates to the output, e.g. a 500-wide view into
	 * a 1000-wide bitmap needs scale 2. Returns null when there is no neck image.
	 */
	public Bitmap createFakeNeckBitmap(float scale, int width2, int height2) {
		if (hasFakeNeck()) {
			Bitmap out = Bitmap.createBitmap(width2, height2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.scale(scale, scale);
			canvas.drawBitmap(fakeNeckBitmap, fakeNeckMatrix, paint);
			return out;
		}
		return null;
	}

	/**
	 * Uses the same matrix choice as dispatchDraw, so the export matches the screen.
	 */
	public Bitmap createClothesBitmap(float scale, int width2, int height2) {
		if (hasClothes()) {
			Bitmap out = Bitmap.createBitmap(width2, height2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.scale(scale, scale);
			if (hasFakeNeck()) {
				canvas.drawBitmap(clothesBitmap, autoClothesMatrix, paint);
			} else {
				canvas.drawBitmap(clothesBitmap, matrixTemp, paint);
			}
			return out;
		}
		return null;
	}

	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
		invalidate();
	}

	private void setClothesBitmap(Bitmap clothesBitmap) {
		// A first bitmap gets the default placement. A new width keeps the user's placement at the
		// same on-screen width and centre. Equal widths or null just swap the bitmap in.
		boolean first = this.clothesBitmap == null;
		boolean sizeChanged = this.clothesBitmap != null
				&& clothesBitmap != null
				&& this.clothesBitmap.getWidth() != clothesBitmap.getWidth();
		if (first) {
			this.clothesBitmap = clothesBitmap;
			setDefaultMatrix();
		} else if (sizeChanged) {
			float scale1 = viewWidth / (float) this.clothesBitmap.getWidth();
			float scale2 = viewWidth / (float) clothesBitmap.getWidth();
			// Old width 200, new 400: scale 0.5, so the wider bitmap keeps its displayed width.
			float scale = scale2 / scale1;
			matrixTemp.postScale(scale, scale, bitmapRect.centerX(),
					bitmapRect.top);
			float oldX = bitmapRect.centerX();
			this.clothesBitmap = clothesBitmap;
			setBitmapRect();
			float newX = bitmapRect.centerX();
			float difx = oldX - newX;
			// Scaling about the old rectangle moved the origin, so the new image is shifted until
			// its centre x matches the old one.
			matrixTemp.postTranslate(difx, 0);
			setBitmapRect();
		} else {
			this.clothesBitmap = clothesBitmap;
		}
		invalidate();
	}

	public void setAutoAddClothesResult(ClothesBean.Clothes clothes,
			Bitmap bitmap, Bitmap headBitmap, float[] facePoints,
			Bitmap fakebitmap) {
		// clothes and every bitmap and point array are set before the matrices, which read them in
		// chain order.
		this.clothes = clothes;
		setClothesBitmap(bitmap);
		this.headBitmap = headBitmap;
		this.facePoints = facePoints;
		this.fakeNeckBitmap = fakebitmap;
		setHeadMatrix();
		setFakeNeckMatrix();
		setAutoClothesMatrix();
		invalidate();
	}

	public boolean hasClothes() {
		return this.clothesBitmap != null;
	}

	public boolean hasFakeNeck() {
		return this.fakeNeckBitmap != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In auto mode or with no clothes, touches are left to the views beneath.
		if (clothesBitmap == null || fakeNeckBitmap != null) {
			return false;
		}
		if (listener != null) {
			if (listener.intercepted()) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setInterceptTouchEventListener(InterceptTouchListener listener) {
		this.listener = listener;
	}

	public interface InterceptTouchListener {
		boolean intercepted();
	}
}
