/*
 * Hosts an ImageView that shows the bitmap the filter renderer produces and sizes itself to a
 * fixed width-to-height ratio inside the space it is offered. Setting the image or the filter
 * renders again at once; callers that change the current filter's parameters call requestRender
 * themselves. The renderer is handed out so callers can reach it directly.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gpufilter.FilterRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows a picture drawn through a filter, kept at the picture's width-to-height ratio. Each
 * requestRender draws it again (the filter may have changed in place).
 */
public class GPUImageView extends FrameLayout {

    private final FilterRenderer renderer;
    private final ImageView imageView;
    private float ratio;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = FilterRenderer.create(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FilterRenderer getGPUImage() {
        return renderer;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        // Color.rgb with float arguments takes each component in the range 0 to 1.
        setBackgroundColor(Color.rgb(red, green, blue));
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        renderer.setImage(bitmap);
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return renderer.getFilter();
    }

    public void requestRender() {
        // Each call replaces the shown bitmap with a complete new render.
        imageView.setImageBitmap(renderer.getBitmapWithFilterApplied());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or less, the default, leaves measuring entirely to FrameLayout.
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Picks the largest box of the ratio inside the offered size. Example: 1080 x 1500
            // offered with ratio 1.5 gives 1080 / 1.5 = 720 < 1500, so 1080 x 720; 1080 x 600
            // offered gives 720 >= 600, so the width shrinks to 600 x 1.5 = 900.
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
