package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import gpufilter.FilterRenderer;

public class SimpleGPUImageView extends GLTextureView {

	private static final String TAG = "SimpleGPUImageView";
	// GPUImage where the device has OpenGL ES 2, else the stand-in renderer (then nothing is
	// drawn on the view; getGPUImage().getBitmapWithFilterApplied() still gives the picture).
	private FilterRenderer renderer;
	private GPUImage gpuImage;

	public SimpleGPUImageView(Context context) {
		this(context, null);
	}

	public SimpleGPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		renderer = FilterRenderer.create(context);
		gpuImage = FilterRenderer.getGPUImage(renderer);
		if (gpuImage != null) {
			gpuImage.setGLTextureView(this);
		}
	}

	public void setImage(final Bitmap bitmap) {
		renderer.setImage(bitmap);
	}

	public void setScaleType(GPUImage.ScaleType scaleType) {
		if (gpuImage != null) {
			gpuImage.setScaleType(scaleType);
		}
	}
	private int viewInitWidth, viewInitHeight;

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewInitWidth = w;
		viewInitHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Margin is removed from both sides, relative to the size recorded in onSizeChanged; e.g.
	 * width 200, margin 10 gives scale 0.9. Before any size change both sizes are 0.
	 */
	public void centerCrop(float margin) {
		setScaleX((float) (viewInitWidth - 2 * margin) / (float) viewInitWidth);
		setScaleY((float) (viewInitHeight - 2 * margin) / (float) viewInitHeight);
	}

	private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter;

	public jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter getFilter() {
		return filter;
	}

	public void setFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
		this.filter = filter;
		renderer.setFilter(filter);
		// Redraws so the new filter shows without waiting for another render request.
		requestRender();
	}

	public void setBackgroundColor(float red, float green, float blue, float opacity) {
		// GPUImage 2.1.0 takes no opacity.
		if (gpuImage != null) {
			gpuImage.setBackgroundColor(red, green, blue);
		}
	}

	/**
	 * Without OpenGL ES 2 there is no GL thread to ask: nothing is drawn on the view then (the
	 * picture comes from getGPUImage() when asked for).
	 */
	@Override
	public void requestRender() {
		if (gpuImage != null) {
			super.requestRender();
		}
	}

	public FilterRenderer getGPUImage() {
		return renderer;
	}
}
