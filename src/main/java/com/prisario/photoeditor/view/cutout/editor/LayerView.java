/*
 * Draws a square thumbnail of one layer through its drawPreview, fitting the layer's longer side
 * to the view and centring the shorter one.
 */
package com.prisario.photoeditor.view.cutout.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import layer.CutoutParams;

public class LayerView extends View {
    private CutoutParams params;
    private Matrix previewMatrix = new Matrix();
    private int viewSize;

    public LayerView(Context context) {
        super(context);
    }

    public LayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setPreviewMatrix() {
        if (params != null) {
            float scaleValue;
            float x;
            float y;
            if (params.getWidth() > params.getHeight()) {
                // Example: a 200 px view and a 400 by 100 layer give scale 0.5 and y = (200 - 50)
                // / 2 = 75. Square layers take the else branch and scale by height.
                scaleValue = (float) viewSize / params.getWidth();
                x = 0;
                y = (viewSize - params.getHeight() * scaleValue) / 2;
            } else {
                scaleValue = (float) viewSize / params.getHeight();
                x = (viewSize - params.getWidth() * scaleValue) / 2;
                y = 0;
            }
            previewMatrix.setScale(scaleValue, scaleValue);
            previewMatrix.postTranslate(x, y);
        }
    }

    public CutoutParams getParams() {
        return params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (params != null) {
            params.drawPreview(canvas, previewMatrix);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is read from the spec and then used for both dimensions, so the view is always
        // square and the height spec has no effect.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int size = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are equal after onMeasure; the minimum guards any other size.
        viewSize = Math.min(w, h);
        setPreviewMatrix();
    }

    public void setParams(CutoutParams params) {
        this.params = params;
        // Before the first layout viewSize is 0, so the scale is 0 until onSizeChanged recomputes
        // the matrix.
        this.setPreviewMatrix();
        this.invalidate();
    }
}
