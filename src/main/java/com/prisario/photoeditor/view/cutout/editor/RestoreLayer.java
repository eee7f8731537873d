/*
 * Draws a bitmap layer tied to a file path, with the same optional tinted, blurred shadow and
 * outline stroke as the erase layer. Here the shadow offset lives in bitmap coordinates: drawLayer
 * applies offsetMatrix before the layer matrix, and moveBy maps a view-space drag back into bitmap
 * space. setBitmap swaps the bitmap and path and rebuilds the shadow, layout and outline.
 * outlineTask marks the latest outline search so only its delayed callback is applied.
 */
package com.prisario.photoeditor.view.cutout.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.prisario.photoeditor.utils.MatrixUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import executor.BackgroundExecutor;
import layer.CutoutParams;
import outline.OutlineEntity;
import outline.OutlineFinderTask;

public class RestoreLayer extends CutoutParams {

    private String filePath;
    private OutlineEntity brushStyle;
    private Path outlinePath;
    private Paint strokePaint;
    private int strokeSize = 50;
    private int color = Color.WHITE;
    private int blurLevel;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private Bitmap blurredMask;
    private Paint blurPaint;
    private Paint maskPaint;
    private int maskColor = Color.TRANSPARENT;
    private Matrix maskMatrix = new Matrix();
    private Matrix offsetMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private int opacity;
    private CutoutEditView editView;
    private Context context;
    private boolean invertMask;
    private boolean outlineReady;
    private boolean isEraseMode;
    private OutlineFinderTask outlineTask;

    public RestoreLayer(Context context, CutoutEditView editView, Bitmap bitmap, String filePath) {
        this.context = context;
        this.editView = editView;
        this.bitmap = bitmap;
        this.filePath = filePath;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // Paints must exist before these setters. setOpacity2 follows setColor so the stroke alpha
        // ends at 255, and setOpacity(50) overrides the zero opacity that setMaskColor applies.
        setColor(color, false);
        setStrokeSize(strokeSize);
        setOpacity2(100);

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setMaskColor(Color.TRANSPARENT, false);
        setOpacity(50);
        // Extracts the shadow mask from the bitmap, so bitmap is assigned first.
        setBlurLevel(50);

        // 30 by 30 in bitmap coordinates, so the visible shift scales and rotates with the layer.
        offsetMatrix.setTranslate(30, 30);

        updateLayout();

        loadOutline();
    }

    // Starts the outline search and takes its result after a fixed delay.
    public void loadOutline() {
        outlinePath = null;
        // outlineReady reads true while the search runs; only a search without a result at the
        // delay sets it false.
        outlineReady = true;
        final OutlineFinderTask task = new OutlineFinderTask(bitmap);
        // Held so that the delayed callback of any earlier call can tell it was replaced.
        outlineTask = task;
        BackgroundExecutor.getExecutor().execute(task);
        // After 5000 ms, the result is taken if present; otherwise the task is cancelled. The edit
        // view is told in both cases. A search replaced by a later call is cancelled and ignored.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task != outlineTask) {
                    task.cancel();
                    return;
                }
                if (task.getResult() != null) {
                    outlinePath = task.getResult();
                    outlineReady = true;
                } else {
                    task.cancel();
                    outlineReady = false;
                }
                editView.initOutlinePathFinish();
            }
        }, 5000);
    }

    public boolean isOutlineReady() {
        return outlineReady;
    }

    public boolean isInverted() {
        return invertMask;
    }

    public boolean isEraseMode() {
        return isEraseMode;
    }

    // Moves the shadow offset by a distance given in view coordinates.
    public void moveBy(float dx, float dy) {
        // The mask origin goes through maskMatrix, offsetMatrix and the layer matrix to its view
        // point; the drag is added, the point is mapped back through invert, and the offset
        // becomes its gap from the mask origin. Example: with a layer scale of 2, mask origin
        // (-10,-10) and offset (30,30), the view point is (40,40); a drag of (10,0) gives (50,40),
        // back to (25,20), so the offset becomes (35,30).
        float[] maskOrigin = new float[2];
        float[] offsetPoint = new float[2];
        float[] points = new float[2];
        maskMatrix.mapPoints(maskOrigin, new float[]{0, 0});
        offsetMatrix.mapPoints(offsetPoint, maskOrigin);
        this.matrix.mapPoints(points, offsetPoint);
        points[0] += dx;
        points[1] += dy;
        Matrix invert = new Matrix();
        MatrixUtils.invertTo(this.matrix, invert);
        invert.mapPoints(points);

        offsetMatrix.setTranslate(points[0] - maskOrigin[0], points[1] - maskOrigin[1]);
    }

    public void setBitmap(Bitmap bitmap, String filePath) {
        // The bitmap is assigned before setBlurLevel, which extracts the mask from it. loadOutline
        // replaces outlineTask, so a pending callback for the old bitmap is dropped.
        this.bitmap = bitmap;
        this.filePath = filePath;
        setBlurLevel(blurLevel);
        updateLayout();
        loadOutline();
    }

    public void setColor(int color, boolean invertMask) {
        this.color = color;
        this.invertMask = invertMask;
        strokePaint.setColor(color);
        // Paint.setColor also replaces the alpha, so the layer opacity is applied again.
        strokePaint.setAlpha((int) (this.opacity2 * 255 / 100f));
    }

    public void setBrushStyle(OutlineEntity outlineEntity) {
        this.brushStyle = outlineEntity;
        if (outlineEntity == null) {
            return;
        }
        // Type 1 is a plain fill, type 2 a stroke dashed 40 on and 100 off, type 3 a stroke
        // blurred by radius 20, any other a blurred fill. Only types 1 and 2 clear the mask
        // filter; null keeps the paint and just hides the outline.
        if (outlineEntity.getType() == 1) {
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setPathEffect(null);
        } else if (outlineEntity.getType() == 2) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setPathEffect(new DashPathEffect(new float[]{40, 100}, 0));
        } else if (outlineEntity.getType() == 3) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setPathEffect(null);
            strokePaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            return;
        } else {
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setPathEffect(null);
            strokePaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            return;
        }
        strokePaint.setMaskFilter(null);
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        // Stroke width is 48 percent of the size in dp: 50 gives 24 dp before conversion to
        // pixels.
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, strokeSize * 48 / 100f));
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        // Radius up to 30: level 50 gives 15, and levels under 4 truncate to 0, which removes the
        // blur.
        int level = (int) (30 * (blurLevel / 100f));
        if (level > 0) {
            blurPaint.setMaskFilter(new BlurMaskFilter(level, BlurMaskFilter.Blur.NORMAL));
        } else {
            blurPaint.setMaskFilter(null);
        }
        int[] points = new int[2];
        // extractAlpha writes the blurred mask's offset from the bitmap origin into points, kept
        // in maskMatrix.
        blurredMask = bitmap.extractAlpha(blurPaint, points);
        maskMatrix.setTranslate(points[0], points[1]);
    }

    public void setMaskColor(int maskColor, boolean isEraseMode) {
        this.maskColor = maskColor;
        this.isEraseMode = isEraseMode;
        maskPaint.setColor(maskColor);
        setOpacity(opacity);
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        // Percent to alpha: 50 gives 127.
        maskPaint.setAlpha((int) (255 * (opacity / 100f)));
    }

    @Override
    public CutoutParams copy() {
        // The same file path is passed on. The constructor starts a fresh outline search, so
        // outlinePath is not carried over, and offsetMatrix is copied last to replace the default.
        RestoreLayer layer = new RestoreLayer(context, editView, bitmap.copy(Bitmap.Config.ARGB_8888, true), filePath);
        layer.matrix = new Matrix(matrix);
        layer.flipped = flipped;
        layer.setOpacity2(opacity2);
        layer.setBrushStyle(brushStyle);
        layer.setColor(color, invertMask);
        layer.setStrokeSize(strokeSize);
        layer.setMaskColor(maskColor, isEraseMode);
        layer.setOpacity(opacity);
        layer.setBlurLevel(blurLevel);
        layer.offsetMatrix = new Matrix(this.offsetMatrix);
        return layer;
    }

    @Override
    public void drawLayer(Canvas canvas, int size, int paddingTop) {

        // Shadow first: mask offset, then offsetMatrix in bitmap space, then the layer matrix. It
        // is skipped for a transparent mask color or zero opacity, the state after construction.
        if (blurredMask != null && maskColor != Color.TRANSPARENT && opacity != 0) {
            drawMatrix.set(maskMatrix);
            drawMatrix.postConcat(offsetMatrix);
            drawMatrix.postConcat(matrix);
            canvas.drawBitmap(blurredMask, drawMatrix, maskPaint);
        }
        // The outline is drawn in bitmap coordinates inside save and restore so the canvas matrix
        // is left unchanged.
        if (brushStyle != null && outlinePath != null && color != Color.TRANSPARENT && strokeSize != 0) {
            canvas.save();
            canvas.concat(matrix);
            canvas.drawPath(outlinePath, strokePaint);
            canvas.restore();
        }
        // The bitmap goes last so it covers the shadow and outline where they overlap.
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    @Override
    public void drawPreview(Canvas canvas, Matrix previewMatrix) {
        canvas.drawBitmap(bitmap, previewMatrix, bitmapPaint);
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getOpacity2() {
        return opacity2;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public void updateHandles() {
        // Each handle is pushed 60 dp outward from its corner, with 1.5 times that along the
        // bitmap's longer side; flipping negates the x offsets.
        int viewSize = DisplayUtils.dpToPx(context, 60);
        int flipDirection;
        if (flipped) {
            flipDirection = -1;
        } else {
            flipDirection = 1;
        }
        if (getWidth() > getHeight()) {
            handles[0] = points[0] - flipDirection * viewSize * 1.5f;
            handles[1] = points[1] - viewSize;

            handles[2] = points[2] + flipDirection * viewSize * 1.5f;
            handles[3] = points[3] - viewSize;

            handles[4] = points[4] - flipDirection * viewSize * 1.5f;
            handles[5] = points[5] + viewSize;

            handles[6] = points[6] + flipDirection * viewSize * 1.5f;
            handles[7] = points[7] + viewSize;
            return;
        }
        handles[0] = points[0] - flipDirection * viewSize;
        handles[1] = points[1] - viewSize * 1.5f;

        handles[2] = points[2] + flipDirection * viewSize;
        handles[3] = points[3] - viewSize * 1.5f;

        handles[4] = points[4] - flipDirection * viewSize;
        handles[5] = points[5] + viewSize * 1.5f;

        handles[6] = points[6] + flipDirection * viewSize;
        handles[7] = points[7] + viewSize * 1.5f;
    }

    @Override
    public void setOpacity2(int opacity) {
        this.opacity2 = opacity;
        // The percent sets both bitmap and stroke alpha: 100 gives 255.
        bitmapPaint.setAlpha((int) (opacity * 255 / 100f));
        strokePaint.setAlpha((int) (opacity * 255 / 100f));
    }

    public String getFilePath() {
        return filePath;
    }

    public int getColor() {
        return color;
    }

    public OutlineEntity getBrushStyle() {
        return brushStyle;
    }

    public Path getOutlinePath() {
        return outlinePath;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getOpacity() {
        return opacity;
    }
}
