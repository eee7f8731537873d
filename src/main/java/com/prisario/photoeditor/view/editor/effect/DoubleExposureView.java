/*
 * Shows a base photo fitted in the view and, over it, a second bitmap that the user can drag,
 * pinch-scale and rotate, blended in through a replaceable Xfermode. The second bitmap's placement
 * is a fill-and-crop matrix followed by the accumulated gesture matrix. In eraser or repair mode,
 * touches drive an EraserPen whose finished strokes are painted into a view-sized mask bitmap. The
 * same nested-layer stack draws the screen in onDraw and is replayed at full photo resolution in
 * createSaveBitmap. A preview mode draws a simple rounded, clipped blend and ignores touch.
 */
package com.prisario.photoeditor.view.editor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.photoeditor.utils.DeviceUtil;
import com.lb.library.DisplayUtils;
import com.prisario.idphoto.view.GestureView;

import brush.EraserPen;

import com.prisario.photoeditor.utils.MatrixUtils;

public class DoubleExposureView extends GestureView {
    private Bitmap addBitmap;
    /**
     * Fill-and-crop placement of addBitmap in view space, recomputed from the bitmap and the view
     * size.
     */
    private Matrix addDefaultMatrix = new Matrix();
    private Paint addPaint = new Paint(1);
    /**
     * What is actually drawn: always addDefaultMatrix followed by addSetMatrix; every gesture
     * rebuilds it in that order.
     */
    private Matrix addMatrix = new Matrix();
    /**
     * Pan, scale and rotate gestures accumulate here, in view coordinates, so they survive a
     * recomputation of the default placement.
     */
    private Matrix addSetMatrix = new Matrix();
    /**
     * View-sized mask that eraser strokes are committed to through cacheCanvas. It starts opaque
     * white, and it is recreated and lost on every size change.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas = new Canvas();
    private RectF bitmapRect = new RectF();
    private EraserPen eraserPen;
    /**
     * SRC_IN keeps addBitmap only where the mask beneath it in the same layer has alpha.
     */
    private Paint eraserPaint = new Paint(1);
    private boolean eraserEnabled;
    private boolean repairEnabled;

    private Paint blendPaint = new Paint(1);
    /**
     * SRC_ATOP composites the whole blended layer only where the base photo already has pixels.
     */
    private Paint overlayPaint = new Paint(1);
    private Paint imagePaint = new Paint(1);
    private Bitmap originalBitmap;
    private boolean showOriginal;
    private boolean showPreview;
    private Path path = new Path();
    /**
     * Maps originalBitmap into view space; the save path inverts it.
     */
    private Matrix originalMatrix = new Matrix();

    public DoubleExposureView(Context context) {
        this(context, null);
    }

    public DoubleExposureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DoubleExposureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DeviceUtil.isSoftwareLayerRequired()) {
            // Layer type 1 is the software layer, used only on devices that DeviceUtil flags.
            setLayerType(1, null);
        }
        setLongClickEnabled(false);
        eraserPen = new EraserPen(context);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Default opacity of 80 percent, which is alpha 204.
        setAddOpacity(80);
    }

    /**
     * Scales by the side that makes the bitmap cover the whole view, then centers the overflow.
     * For a 2000x1000 bitmap in a 1000x1000 view, the ratio 2 is at least 1, so scale = 1000/1000
     * = 1 and x shifts by (1000-2000)/2 = -500. addMatrix is then rebuilt so that existing
     * gestures stay applied.
     */
    private void setAddDefaultMatrix(int viewWidth, int viewHeight) {
        if (this.addBitmap != null) {
            int width = this.addBitmap.getWidth();
            int height = this.addBitmap.getHeight();
            float ratio = ((float) width) / ((float) height);
            float scale;
            if (ratio >= ((float) viewWidth) / ((float) viewHeight)) {
                scale = ((float) viewHeight) / ((float) height);
                this.addDefaultMatrix.setScale(scale, scale);
                this.addDefaultMatrix.postTranslate((((float) viewWidth) - (ratio * ((float) viewHeight))) / 2.0f, 0.0f);
            } else {
                scale = ((float) viewWidth) / ((float) width);
                this.addDefaultMatrix.setScale(scale, scale);
                this.addDefaultMatrix.postTranslate(0.0f, (((float) viewHeight) - (((float) viewWidth) / ratio)) / 2.0f);
            }
            this.addMatrix.set(this.addDefaultMatrix);
            this.addMatrix.postConcat(this.addSetMatrix);
        }
    }

    /**
     * Preview uses the same cover-and-crop fit as addBitmap; otherwise the photo fits inside the
     * view with bars. For a 2000x1000 photo in a 1000x1000 view outside preview, scale = 1000/2000
     * = 0.5 and y shifts by (1000-500)/2 = 250. bitmapRect ends up holding the photo's bounds on
     * screen.
     */
    private void setOriginalMatrix(int viewWidth, int viewHeight) {
        if (this.originalBitmap != null) {
            int width = this.originalBitmap.getWidth();
            int height = this.originalBitmap.getHeight();
            float ratio = ((float) width) / ((float) height);
            int ratioCompare = (ratio > (((float) viewWidth) / ((float) viewHeight)) ? 1 : (ratio == (((float) viewWidth) / ((float) viewHeight)) ? 0 : -1));
            float scale;
            if (this.showPreview) {
                if (ratioCompare >= 0) {
                    scale = ((float) viewHeight) / ((float) height);
                    this.originalMatrix.setScale(scale, scale);
                    this.originalMatrix.postTranslate((((float) viewWidth) - (ratio * ((float) viewHeight))) / 2.0f, 0.0f);
                } else {
                    scale = ((float) viewWidth) / ((float) width);
                    this.originalMatrix.setScale(scale, scale);
                    this.originalMatrix.postTranslate(0.0f, (((float) viewHeight) - (((float) viewWidth) / ratio)) / 2.0f);
                }
            } else if (ratioCompare >= 0) {
                scale = ((float) viewWidth) / ((float) width);
                this.originalMatrix.setScale(scale, scale);
                this.originalMatrix.postTranslate(0.0f, (((float) viewHeight) - (((float) viewWidth) / ratio)) / 2.0f);
            } else {
                scale = ((float) viewHeight) / ((float) height);
                this.originalMatrix.setScale(scale, scale);
                this.originalMatrix.postTranslate((((float) viewWidth) - (ratio * ((float) viewHeight))) / 2.0f, 0.0f);
            }
            this.bitmapRect.set(0.0f, 0.0f, (float) this.originalBitmap.getWidth(), (float) this.originalBitmap.getHeight());
            this.originalMatrix.mapRect(this.bitmapRect);
        }
    }

    /**
     * Output has originalBitmap's pixel size and requires originalBitmap, and the mask from
     * onSizeChanged if addBitmap is set. The layer stack below is the one in onDraw, written in
     * view coordinates, so the canvas first concatenates the matrix that MatrixUtils.invert
     * derives from originalMatrix; drawing the photo through originalMatrix inside the layer then
     * relies on the two cancelling to land on its own pixels.
     */
    public Bitmap createSaveBitmap() {
        Bitmap createBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
        Matrix matrix = new Matrix();
        MatrixUtils.invert(this.originalMatrix, matrix);
        canvas.save();
        canvas.concat(matrix);
        if (this.addBitmap != null) {
            // The layer bounds are the view's width and height, in view coordinates under the
            // concatenated matrix.
            int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.overlayPaint, 31);
            canvas.drawBitmap(this.originalBitmap, this.originalMatrix, this.imagePaint);
            int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.blendPaint, 31);
            canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, null);
            // A stroke still in progress is included, just as on screen.
            this.eraserPen.draw(canvas);
            int saveLayer3 = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.eraserPaint, 31);
            canvas.drawBitmap(this.addBitmap, this.addMatrix, this.addPaint);
            canvas.restoreToCount(saveLayer3);
            canvas.restoreToCount(saveLayer2);
            canvas.restoreToCount(saveLayer);
        }
        canvas.restore();
        return createBitmap;
    }

    public float getEraserPaintWidth() {
        return this.eraserPen.getPaintWidth();
    }

    @Override
    public void onDoubleClick() {
        // Double tap outside eraser and repair mode drops every gesture transform and restores the
        // default placement.
        if (!this.eraserEnabled && !this.repairEnabled) {
            this.addSetMatrix.reset();
            this.addMatrix.set(this.addDefaultMatrix);
            invalidate();
        }
    }

    @Override
    public boolean onDown(boolean multiTouch, float x, float y) {
        // In eraser or repair mode a touch starts a pen stroke, and onMove and onMoveEnd continue
        // and commit it; otherwise the same gestures move addBitmap.
        if (this.eraserEnabled || this.repairEnabled) {
            this.eraserPen.touchDown(x, y);
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.originalBitmap != null) {
            // Preview draws the photo, the plain blend of addBitmap (or a dark tint if there is
            // none) inside the rounded clip from onSizeChanged, and skips the mask and layers.
            if (this.showPreview) {
                canvas.save();
                canvas.clipPath(this.path);
                canvas.drawBitmap(this.originalBitmap, this.originalMatrix, this.imagePaint);
                if (this.addBitmap != null) {
                    canvas.drawBitmap(this.addBitmap, this.addMatrix, this.blendPaint);
                } else {
                    canvas.drawColor(Color.parseColor("#66000000"));
                }
                canvas.restore();
                return;
            }
            canvas.drawBitmap(this.originalBitmap, this.originalMatrix, this.imagePaint);
            if (!this.showOriginal && this.addBitmap != null) {
                // Outer layer: composited SRC_ATOP onto the photo drawn just above. Inside it, the
                // photo again, then a blendPaint layer holding the mask and the live stroke, then
                // an eraserPaint layer that keeps addBitmap only where that mask has alpha.
                // Restores run innermost first.
                int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.overlayPaint, 31);
                canvas.drawBitmap(this.originalBitmap, this.originalMatrix, this.imagePaint);
                int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.blendPaint, 31);
                canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, null);
                this.eraserPen.draw(canvas);
                int saveLayer3 = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.eraserPaint, 31);
                canvas.drawBitmap(this.addBitmap, this.addMatrix, this.addPaint);
                canvas.restoreToCount(saveLayer3);
                canvas.restoreToCount(saveLayer2);
                canvas.restoreToCount(saveLayer);
            }
        }
    }

    @Override
    public void onMove(float dx, float dy, float x, float y, float lastX, float lastY) {
        if (this.eraserEnabled || this.repairEnabled) {
            this.eraserPen.touchMove(x, y);
            return;
        }
        // Pan adds to the gesture matrix, and addMatrix is rebuilt as default then gestures;
        // onTouchEvent does the redraw.
        this.addSetMatrix.postTranslate(dx, dy);
        this.addMatrix.set(this.addDefaultMatrix);
        this.addMatrix.postConcat(this.addSetMatrix);
    }

    @Override
    public void onMoveEnd() {
        if (this.eraserEnabled || this.repairEnabled) {
            // On release the stroke is drawn into the mask and cleared from the pen, so it is not
            // drawn twice in the live stack.
            this.eraserPen.touchUp(getLastPoint().x, getLastPoint().y);
            this.eraserPen.draw(this.cacheCanvas);
            this.eraserPen.clearPath();
        }
    }

    @Override
    public void onScaleRotate(float scale, float rotation, float px, float py) {
        if (!this.eraserEnabled && !this.repairEnabled) {
            // Scale and rotation pivot on the gesture's focal point (px, py).
            this.addSetMatrix.postScale(scale, scale, px, py);
            this.addSetMatrix.postRotate(rotation, px, py);
            this.addMatrix.set(this.addDefaultMatrix);
            this.addMatrix.postConcat(this.addSetMatrix);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new white mask (-1 is opaque white) replaces the old one, so committed strokes do
            // not carry over a resize.
            this.cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.cacheCanvas.setBitmap(this.cacheBitmap);
            this.cacheCanvas.drawColor(-1);
        }
        setOriginalMatrix(w, h);
        setAddDefaultMatrix(w, h);
        // 5dp rounded-rectangle outline used as the preview clip.
        float radius = DisplayUtils.dp2px(getContext(), 5.0f);
        this.path.reset();
        this.path.addRoundRect(0.0f, 0.0f, (float) w, (float) h, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false in preview or without addBitmap lets touches pass on.
        if (this.showPreview || this.addBitmap == null) {
            return false;
        }
        super.onTouchEvent(motionEvent);
        // Gesture callbacks do not invalidate, so each handled event redraws here.
        invalidate();
        return true;
    }

    /**
     * A new bitmap starts from the default placement with all earlier gestures discarded.
     */
    public void setAddBitmap(Bitmap bitmap) {
        this.addBitmap = bitmap;
        setAddDefaultMatrix(getWidth(), getHeight());
        this.addSetMatrix.reset();
        this.addMatrix.set(this.addDefaultMatrix);
        this.addMatrix.postConcat(this.addSetMatrix);
        invalidate();
    }

    public void setAddOpacity(int opacity) {
        // Percent to alpha: 80 becomes 80*255/100 = 204; 100 gives 255.
        this.addPaint.setAlpha((int) ((((float) opacity) * 255.0f) / 100.0f));
        invalidate();
    }

    public void setEraserBlurProgress(int progress) {
        this.eraserPen.setBlurProgress(progress);
    }

    /**
     * The pen is in eraser mode only when eraserEnabled is true; repair-only gives a non-eraser
     * pen.
     */
    public void setEraserEnabled(boolean eraserEnabled, boolean repairEnabled) {
        this.eraserEnabled = eraserEnabled;
        this.repairEnabled = repairEnabled;
        this.eraserPen.setEraserMode(this.eraserEnabled);
    }

    public void setEraserWidthProgress(int progress) {
        this.eraserPen.setWidthProgress(progress);
    }

    /**
     * originalMatrix uses the current showPreview, so setShowPreview must come first. There is no
     * invalidate here.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        setOriginalMatrix(getWidth(), getHeight());
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    /**
     * Neither redraws nor recomputes originalMatrix; the new fit applies after the next
     * setOriginalBitmap or size change.
     */
    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    /**
     * This mode decides how the masked addBitmap layer combines with the photo, both on screen and
     * in the saved bitmap.
     */
    public void setXfermode(Xfermode xfermode) {
        this.blendPaint.setXfermode(xfermode);
        invalidate();
    }
}
