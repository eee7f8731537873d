/*
 * Draws a CutoutParams content inside a square view, scaled to fit and centered. The view measures
 * itself square from its width, and each size change or new params rebuilds one shared preview
 * matrix. onDraw hands that matrix to the params so they render themselves into the view.
 */
package com.prisario.backgrounderaser.view.cutout.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import params.CutoutParams;

public class LayerView extends View {

    /**
     * Side of the square used for fitting: the smaller of width and height. It stays zero until
     * the first onSizeChanged, so a matrix built earlier by setParams has scale zero until that
     * call rebuilds it.
     */
    private int viewSize;
    private CutoutParams params;
    private Matrix previewMatrix = new Matrix();

    public LayerView(Context context) {
        super(context);
    }

    public LayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scales the content to fit the square view and centers it along the shorter side.
    private void setPreviewMatrix() {
        // Example: viewSize 500 and content 1000x500 give scale 0.5 and dy (500 - 250) / 2 = 125.
        // Square content takes the else branch, with dx 0.
        if (params != null) {
            int bw = params.getWidth(),
                    bh = params.getHeight();
            float scale, dx = 0, dy = 0;
            if (bw > bh) {
                scale = viewSize / (float) params.getWidth();
                dy = (viewSize - params.getHeight() * scale) / 2;
            } else {
                scale = viewSize / (float) params.getHeight();
                dx = (viewSize - params.getWidth() * scale) / 2;
            }
            // setScale resets the matrix before the translation is appended, so repeated calls
            // never stack on an old transform.
            previewMatrix.setScale(scale, scale);
            previewMatrix.postTranslate(dx, dy);
        }
    }

    public CutoutParams getParams() {
        return params;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (params != null) {
            params.draw(canvas, previewMatrix);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Square view: the height follows the measured width.
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = Math.min(w, h);
        setPreviewMatrix();
    }

    public void setParams(CutoutParams params) {
        this.params = params;
        // Rebuilt here as well, since the view may already have its size when new params arrive.
        setPreviewMatrix();
        invalidate();
    }
}
