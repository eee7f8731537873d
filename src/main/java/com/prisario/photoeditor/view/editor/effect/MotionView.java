/*
 * Draws a motion trail: the photo is fitted inside the view, and its cut-out subject is repeated
 * as motionCount - 1 fading copies along a drag offset, then drawn solid in place. Dragging adds
 * to offsetX and offsetY, and the constructor turns off scale, rotate, long click and double
 * click, so a drag is the only gesture used. onDraw and createSaveBitmap run the same trail code;
 * export works at the photo's pixel size through useMatrix, filled from originalMatrix.
 */
package com.prisario.photoeditor.view.editor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lb.library.DisplayUtils;
import com.prisario.idphoto.view.GestureView;

import com.prisario.photoeditor.utils.MatrixUtils;

public class MotionView extends GestureView {

    private Bitmap originalBitmap;
    private Bitmap aiCutoutBitmap;
    private Matrix originalMatrix = new Matrix();
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint motionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bitmapRect = new RectF();
    /**
     * Offset of the farthest trail copy from the subject, in view pixels.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Counts the solid copy, so the trail has motionCount - 1 faded copies.
     */
    private int motionCount = 5;
    /**
     * Percentage spread across the trail copies; the last copy reaches it.
     */
    private int motionOpacity = 100;

    /**
     * Nothing to finish at gesture end, since each move already updated the offset.
     */
    @Override
    public void onMoveEnd() {

    }

    public MotionView(Context context) {
        this(context, null);
    }

    public MotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleRotateEnabled(false);
        setLongClickEnabled(false);
        setDoubleClickEnabled(false);
    }

    @Override
    public boolean onDown(boolean secondDown, float x, float y) {
        return true;
    }

    @Override
    public void onMove(float dx, float dy, float x, float y, float ex, float ey) {
        // Offsets accumulate across drags and are never clamped.
        this.offsetX+= dx;
        this.offsetY += dy;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Defaults to (120 dp, -20 dp) when either component is exactly 0. A dragged offset whose
        // x or y lands on 0 is therefore reset too.
        if(offsetX == 0 || offsetY == 0){
            offsetX = DisplayUtils.dpToPx(getContext(),120);
            offsetY = -DisplayUtils.dpToPx(getContext(),20);
        }
        setOriginalMatrix(w, h);
    }

    /**
     * Same fit-inside placement as the photo uses elsewhere, with the spare axis centered;
     * bitmapRect receives the on-screen bounds.
     */
    private void setOriginalMatrix(int width, int height) {
        if (originalBitmap != null) {
            int originalBitmapWidth = originalBitmap.getWidth();
            int originalBitmapHeight = originalBitmap.getHeight();
            float bitmapRatio = originalBitmapWidth / (float) originalBitmapHeight;
            float viewRatio = width / (float) height;
            if (bitmapRatio >= viewRatio) {
                float scale = width / (float) originalBitmapWidth;
                originalMatrix.setScale(scale, scale);
                float dy = (height - scale * (float) originalBitmapHeight) / 2;
                originalMatrix.postTranslate(0, dy);
            } else {
                float scale = height / (float) originalBitmapHeight;
                originalMatrix.setScale(scale, scale);
                float dx = (width - scale * (float) originalBitmapWidth) / 2;
                originalMatrix.postTranslate(dx, 0);
            }
            bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            originalMatrix.mapRect(bitmapRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The trail is drawn only while the photo is present.
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, originalMatrix, imagePaint);

        if(aiCutoutBitmap != null && motionCount > 0 && motionOpacity > 0){
            // Per-copy step back toward the subject. With motionCount 1 the divisor is 0 and the
            // float steps are non-finite, but the loop runs zero times.
            float offsetX = this.offsetX / (motionCount - 1);
            float offsetY = this.offsetY / (motionCount - 1);
            float width = motionOpacity  / (float)(motionCount - 1);

                canvas.save();
                // Starts at the full offset and steps back each time, so alpha rises as copies
                // near the subject. Example: count 5, opacity 100, offset (120, -20) gives step
                // (30, -5) and width 25, with copies at (120, -20), (90, -15), (60, -10) and (30,
                // -5) at alphas 63, 127, 191 and 255.
                canvas.translate(this.offsetX,this.offsetY);
                for (int i = 0; i < motionCount - 1; i++) {
                    motionPaint.setAlpha((int) ((i + 1) * width * 0xFF / 100f));
                    canvas.drawBitmap(aiCutoutBitmap,originalMatrix,motionPaint);
                    canvas.translate(-offsetX,-offsetY);
                }
                canvas.restore();

                // The solid subject goes last, on top of the trail.
                canvas.drawBitmap(aiCutoutBitmap,originalMatrix,imagePaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event is forwarded and followed by a redraw; returning true keeps the gesture
        // on this view.
        super.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Requires originalBitmap, whose size is read first. The output is at the photo's own
     * resolution.
     */
    public Bitmap createSaveBitmap() {
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        Matrix useMatrix = new Matrix();
        // useMatrix, filled by MatrixUtils.invert from originalMatrix, maps view-space drawing
        // back onto the photo's pixels.
        MatrixUtils.invert(originalMatrix, useMatrix);
        canvas.save();
        canvas.concat(useMatrix);
        // Same trail as onDraw, including the non-finite steps when motionCount is 1.
        if(aiCutoutBitmap != null && motionCount > 0 && motionOpacity > 0){
            float offsetX = this.offsetX / (motionCount - 1);
            float offsetY = this.offsetY / (motionCount - 1);
            float width = motionOpacity  / (float)(motionCount - 1);

            canvas.save();
            canvas.translate(this.offsetX,this.offsetY);
            for (int i = 0; i < motionCount - 1; i++) {
                motionPaint.setAlpha((int) ((i + 1) * width * 0xFF / 100f));
                canvas.drawBitmap(aiCutoutBitmap,originalMatrix,motionPaint);
                canvas.translate(-offsetX,-offsetY);
            }
            canvas.restore();

            canvas.drawBitmap(aiCutoutBitmap,originalMatrix,imagePaint);
        }

        canvas.restore();
        return result;
    }

    public void setOriginalBitmap(Bitmap original) {
        this.originalBitmap = original;
        setOriginalMatrix(getWidth(), getHeight());
    }

    public void setAiCutoutBitmap(Bitmap aiCutoutBitmap) {
        this.aiCutoutBitmap = aiCutoutBitmap;
    }

    /**
     * A value of 0 or less skips both the trail and the solid cut-out.
     */
    public void setMotionCount(int motionCount) {
        this.motionCount = motionCount;
        invalidate();
    }

    /**
     * A percentage; 0 or less skips both the trail and the solid cut-out.
     */
    public void setMotionOpacity(int motionOpacity) {
        this.motionOpacity = motionOpacity;
        invalidate();
    }
}
