/*
 * Composites an effect image over a photo inside a view and exports the result. The photo and its
 * cut-out subject are fitted inside the view by originalMatrix. The effect's foreground and
 * background bitmaps are scaled to cover the view by effectDefaultMatrix, and user drags, pinches
 * and rotations collect in effectSetMatrix, which is combined into effectMatrix. In eraser or
 * repair mode, touches go to an EraserPen instead, and finished strokes are committed into a
 * view-sized mask bitmap. Drawing and export replay the same layer sequence: the mask plus any
 * live stroke, then the effect clipped to it with SRC_IN, and the whole blended onto the photo
 * with the effect's xfermode.
 */
package com.prisario.photoeditor.view.editor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.EffectBean;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.prisario.idphoto.view.GestureView;

import effect.EffectTypeNames;

import brush.EraserPen;

import com.prisario.photoeditor.utils.MatrixUtils;

public class EffectView extends GestureView {

    private boolean showOriginal;
    private Bitmap originalBitmap;
    private Bitmap aiCutoutBitmap;
    private Bitmap foreground;
    private Bitmap background;
    /**
     * The effect last passed to setEffect; its blend value sets blendPaint's xfermode.
     */
    private EffectBean.Effect effect;
    private Matrix originalMatrix = new Matrix();
    /**
     * Final effect transform, rebuilt as effectDefaultMatrix followed by effectSetMatrix whenever
     * either one changes.
     */
    private Matrix effectMatrix;
    private Matrix effectDefaultMatrix;
    /**
     * User transform gathered from gestures in view coordinates; cleared by setEffect and by a
     * double tap.
     */
    private Matrix effectSetMatrix;
    /**
     * Backed by cacheBitmap, so strokes drawn here persist in the mask between frames.
     */
    private Canvas cacheCanvas;
    private EraserPen eraserPen;
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Carries the effect opacity set by setEffectOpacity.
     */
    private Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Blend mode applied when the outer mask layer is composited onto the photo.
     */
    private Paint blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The photo's on-screen bounds after fitting, set by setOriginalMatrix.
     */
    private RectF bitmapRect = new RectF();
    /**
     * View-sized mask, filled white whenever it is created.
     */
    private Bitmap cacheBitmap;
    /**
     * Either flag sends touches to the pen and blocks effect transforms; repair differs only in
     * the erasing flag passed to the pen.
     */
    private boolean eraserEnabled;
    private boolean repairEnabled;

    public EffectView(Context context) {
        this(context, null);
    }

    public EffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        effectMatrix = new Matrix();
        effectDefaultMatrix = new Matrix();
        effectSetMatrix = new Matrix();
        cacheCanvas = new Canvas();
        if (DeviceUtil.needSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setLongClickEnabled(false);
        eraserPen = new EraserPen(context);
        // With SRC_IN, the nested effect layer keeps pixels only where the layer beneath it, the
        // mask, has alpha.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public boolean onDown(boolean secondDown, float x, float y) {
        // Returns true in every mode, but only eraser or repair mode starts a pen stroke.
        if (eraserEnabled || repairEnabled) {
            eraserPen.touchDown(x, y);
        }
        return true;
    }

    @Override
    public void onMove(float dx, float dy, float x, float y, float ex, float ey) {
        if (eraserEnabled || repairEnabled) {
            eraserPen.touchMove(x, y);
        } else {
            // Drag deltas are post-applied to the user transform, and effectMatrix is then rebuilt
            // so the user transform acts after the cover fit.
            effectSetMatrix.postTranslate(dx, dy);
            effectMatrix.set(effectDefaultMatrix);
            effectMatrix.postConcat(effectSetMatrix);
        }
    }

    @Override
    public void onMoveEnd() {
        if (eraserEnabled || repairEnabled) {
            // The stroke is committed into cacheBitmap through cacheCanvas and then the pen is
            // reset. onDraw also draws the pen directly, which shows the stroke while it is in
            // progress.
            eraserPen.touchUp(getLastPoint().x, getLastPoint().y);
            // 完成笔画
            eraserPen.draw(cacheCanvas);
            eraserPen.reset();
        }
    }

    @Override
    public void onScaleRotate(float scale, float rotate, float px, float py) {
        if (!eraserEnabled && !repairEnabled) {
            // Scales and then rotates about the gesture pivot, in view coordinates.
            effectSetMatrix.postScale(scale, scale, px, py);
            effectSetMatrix.postRotate(rotate, px, py);
            effectMatrix.set(effectDefaultMatrix);
            effectMatrix.postConcat(effectSetMatrix);
        }
    }

    @Override
    public void onDoubleClick() {
        if (!eraserEnabled && !repairEnabled) {
            // Drops every user transform, returning the effect to its cover fit.
            effectSetMatrix.reset();
            effectMatrix.set(effectDefaultMatrix);
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size guard matters because createBitmap rejects zero dimensions. A new white mask
        // replaces the old one, so committed strokes are lost on resize.
        if (w > 0 && h > 0) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas.setBitmap(cacheBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        }
        // Both fits depend on the view size, so they are recomputed here.
        setOriginalMatrix(w, h);
        setEffectDefaultMatrix(w, h);
    }

    /**
     * Scales the effect bitmap, preferring foreground over background, so it covers the whole view
     * with the overflow centered. Returns with no change when neither bitmap is set. Example: a
     * 1000x500 bitmap in a 400x400 view has ratio 2 >= 1, so scale = 400/500 = 0.8, scaled width
     * is 800, and tx = (400 - 800) / 2 = -200, cropping 200 px on each side.
     */
    private void setEffectDefaultMatrix(int w, int h) {
        int bitmapWidth;
        int bitmapHeight;
        if (foreground != null) {
            bitmapWidth = foreground.getWidth();
            bitmapHeight = foreground.getHeight();
        } else if (background != null) {
            bitmapWidth = background.getWidth();
            bitmapHeight = background.getHeight();
        } else {
            return;
        }
        float bitmapRatio = bitmapWidth / (float) bitmapHeight;
        float viewRatio = w / (float) h;
        if (bitmapRatio >= viewRatio) {
            float scaleRatio = h / (float) bitmapHeight;
            effectDefaultMatrix.setScale(scaleRatio, scaleRatio);
            float tx = (w - scaleRatio * (float) bitmapWidth) / 2;
            effectDefaultMatrix.postTranslate(tx, 0);
        } else {
            float scaleRatio = w / (float) bitmapWidth;
            effectDefaultMatrix.setScale(scaleRatio, scaleRatio);
            float ty = (h - scaleRatio * (float) bitmapHeight) / 2;
            effectDefaultMatrix.postTranslate(0, ty);
        }
        // Keeps the user transform on top of the new default.
        effectMatrix.set(effectDefaultMatrix);
        effectMatrix.postConcat(effectSetMatrix);
    }

    /**
     * Fits the photo inside the view and centers it along the spare axis. Example: 1000x500 in
     * 400x400 gives scale = 400/1000 = 0.4 and height 200, so dy = (400 - 200) / 2 = 100 and
     * bitmapRect becomes (0, 100, 400, 300).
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
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, originalMatrix, imagePaint);
        }
        // showOriginal hides every effect layer and leaves only the photo.
        if (!showOriginal) {
            if (background != null && aiCutoutBitmap != null ) {
                // The outer layer holds the mask, cacheBitmap plus any live pen stroke. On restore
                // it is composited onto the photo with blendPaint's blend mode.
                int useCount0 = canvas.saveLayer(0, 0, getWidth(), getHeight(), blendPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
                eraserPen.draw(canvas);
                // The inner layer draws the effect with effectPaint's opacity. On restore, SRC_IN
                // trims it to the mask's coverage.
                int useCount1 = canvas.saveLayer(0, 0, getWidth(), getHeight(), eraserPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(background, effectMatrix, effectPaint);
                canvas.restoreToCount(useCount1);
                canvas.restoreToCount(useCount0);

                // The cut-out subject is drawn over the blended background, so the background
                // effect appears behind the subject.
                canvas.drawBitmap(aiCutoutBitmap, originalMatrix, imagePaint);
            }

            // The foreground effect is layered after the cut-out, so it covers the subject as
            // well.
            if (foreground != null) {
                int useCount2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), blendPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
                eraserPen.draw(canvas);
                int useCount3 = canvas.saveLayer(0, 0, getWidth(), getHeight(), eraserPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(foreground, effectMatrix, effectPaint);
                canvas.restoreToCount(useCount3);
                canvas.restoreToCount(useCount2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event goes to GestureView and then triggers a redraw. Returning true keeps
        // later events of the gesture coming to this view.
        super.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Builds the composite at the photo's pixel size; originalBitmap must be set, since its size
     * is read first. The effect layers are replayed regardless of showOriginal.
     */
    public Bitmap createSaveBitmap() {
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originalBitmap, 0, 0, null);

        Matrix useMatrix = new Matrix();
        // useMatrix is filled by MatrixUtils.invert from originalMatrix and concatenated. This
        // maps content placed with view-space matrices and the view-sized mask back onto the
        // photo's pixels.
        MatrixUtils.invert(originalMatrix, useMatrix);
        canvas.save();
        canvas.concat(useMatrix);
        if (background != null && aiCutoutBitmap != null) {
            int useCount0 = canvas.saveLayer(0, 0, getWidth(), getHeight(), blendPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            eraserPen.draw(canvas);
            int useCount1 = canvas.saveLayer(0, 0, getWidth(), getHeight(), eraserPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(background, effectMatrix, effectPaint);
            canvas.restoreToCount(useCount1);
            canvas.restoreToCount(useCount0);

            canvas.drawBitmap(aiCutoutBitmap, originalMatrix, imagePaint);
        }

        if (foreground != null) {
            int useCount2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), blendPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            eraserPen.draw(canvas);
            int useCount3 = canvas.saveLayer(0, 0, getWidth(), getHeight(), eraserPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(foreground, effectMatrix, effectPaint);
            canvas.restoreToCount(useCount3);
            canvas.restoreToCount(useCount2);
        }

        // Pops the save taken before the concat.
        canvas.restore();
        return result;
    }

    public void setOriginalBitmap(Bitmap original) {
        this.originalBitmap = original;
        // Refits against the current view size; before layout the size is 0 and onSizeChanged
        // refits later.
        setOriginalMatrix(getWidth(), getHeight());
    }

    public void setAiCutoutBitmap(Bitmap aiCutoutBitmap) {
        this.aiCutoutBitmap = aiCutoutBitmap;
    }

    public void setEffect(EffectBean.Effect effect, Bitmap foreground, Bitmap background) {
        this.effect = effect;
        this.foreground = foreground;
        this.background = background;
        // A new effect starts from the cover fit with no user transform.
        effectSetMatrix.reset();
        setEffectDefaultMatrix(getWidth(), getHeight());
        // When effect is null, blendPaint keeps its previous xfermode.
        if (effect != null)
            blendPaint.setXfermode(EffectTypeNames.getXfermode(effect.getBlend()));
        invalidate();
    }

    public void setEffectOpacity(int opacity) {
        // Maps a percentage to alpha: 50 gives 50 * 255 / 100 = 127.5, truncated to 127.
        effectPaint.setAlpha((int) (opacity * 0xFF / 100f));
        invalidate();
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    public void setEraserEnabled(boolean eraser, boolean repair) {
        this.eraserEnabled = eraser;
        this.repairEnabled = repair;
        // Repair is eraser=false with repair=true: touches still reach the pen, but it is told it
        // is not erasing.
        eraserPen.setErasing(eraser);
    }

    public EffectBean.Effect getEffect() {
        return effect;
    }

    public void setEraserWidthProgress(int progress) {
        eraserPen.setWidthProgress(progress);
    }

    public void setEraserBlurProgress(int progress) {
        eraserPen.setBlurProgress(progress);
    }

    public float getEraserPaintWidth() {
        return eraserPen.getPenWidth();
    }


}
