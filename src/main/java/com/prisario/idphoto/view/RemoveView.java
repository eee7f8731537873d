/*
 * Paints strokes straight into the bitmap of an AdjustRemoveFilter. The pen is white, or in repair
 * mode it clears pixels. setDefaultMatrix maps the bitmap onto the view, centred, and its inverse
 * maps each touch back into bitmap space. On each move the whole path is drawn into the bitmap,
 * the filter is given the bitmap again, the hosting EditorIDPhotoActivity is asked to refresh, and
 * an optional PartialView is moved to show the area under the finger. The view itself draws only a
 * cursor circle. bindRemoveFilter must run before any touch or resetDraw, since both use its
 * canvas and filter.
 */
package com.prisario.idphoto.view;

import adjust.AdjustRemoveFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.lb.library.DisplayUtils;

import theme.ThemeColors;

import graphics.ColorHelper;

import filter.RemoveFilter;

import com.prisario.photoeditor.utils.MatrixUtils;

public class RemoveView extends View {
    private final Matrix matrix = new Matrix();
    private final Matrix invertMatrix = new Matrix();
    /**
     * downPoint is the latest touch in view coordinates. mapPoint is the same point in bitmap
     * coordinates.
     */
    private float[] downPoint = new float[2];
    private float[] mapPoint = new float[2];
    /**
     * Bitmap coordinates of the previous touch, used as the control point of the next curve
     * segment.
     */
    private float lastX, lastY;
    private Path currentPath = new Path();
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private int viewWidth, viewHeight;
    private boolean drawChangingCursor = false;
    private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minPathWidth;
    private float maxPathWidth;
    /**
     * Wraps the filter's bitmap, so strokes change its pixels directly.
     */
    private Canvas canvas;
    private AdjustRemoveFilter adjustRemoveFilter;
    private int cursorColor;
    private final Paint cursorPaint;
    private float pathWidth;

    private PartialView partialView;
    private int halfPartialViewSize;

    public RemoveView(Context context) {
        this(context, null);
    }

    public RemoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentPaint.setDither(true);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setColor(Color.WHITE);
        minPathWidth = DisplayUtils.dp(context, 2);
        maxPathWidth = DisplayUtils.dp(context, 40);
        // Example at density 3: min 6 px and max 120 px give 6 + 114 * 50 / 100 = 63 px.
        setDrawSize(50);

        cursorColor = ThemeColors.getThemeColor();
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(DisplayUtils.dp(context, 2));
    }

    private void drawCursor(Canvas canvas, float xPos, float yPos) {
        // A fill at 102 of 255 alpha, about 40 percent, then an opaque outline of the same radius.
        cursorPaint.setColor(ColorHelper.withAlpha(cursorColor, 102));
        cursorPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(xPos, yPos, pathWidth / 2, cursorPaint);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(xPos, yPos, pathWidth / 2, cursorPaint);
    }

    private void setDefaultMatrix() {
        RemoveFilter removeFilter = adjustRemoveFilter;
        // Returns without change until a bitmap and a non-zero size both exist. Both
        // bindRemoveFilter and onSizeChanged call it, so whichever runs last builds the matrix.
        if (removeFilter == null || removeFilter.getBitmap() == null || viewWidth == 0 || viewHeight == 0)
            return;
        Bitmap bitmap = adjustRemoveFilter.getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bmpScale = (float) bitmapWidth / bitmapHeight;
        float viewScale = (float) viewWidth / viewHeight;
        //居中显示
        if (bmpScale >= viewScale) {
            float scale = viewHeight / (float) bitmapHeight;
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - (viewHeight * bmpScale)) / 2, 0);
        } else {
            float scale = viewWidth / (float) bitmapWidth;
            matrix.setScale(scale, scale);
            matrix.postTranslate(0, (viewHeight - (viewWidth / bmpScale)) / 2);
        }
        // invertMatrix is rebuilt with each new fit, since every touch mapping reads it.
        MatrixUtils.invert(matrix, invertMatrix);
    }

    public void bindRemoveFilter(AdjustRemoveFilter removeFilter) {
        this.adjustRemoveFilter = removeFilter;
        this.canvas = new Canvas(removeFilter.getBitmap());
        setDefaultMatrix();
    }

    public void changingCursorSize(boolean changing) {
        this.drawChangingCursor = changing;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is non-empty only between down and up, so the cursor follows the finger only
        // during a stroke.
        if (!currentPath.isEmpty()) {
            drawCursor(canvas, downPoint[0], downPoint[1]);
        }
        if (drawChangingCursor) {
            // While the size is being changed, a preview cursor is shown at the view's centre.
            drawCursor(canvas, viewWidth / 2f, viewHeight / 2f);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        setDefaultMatrix();
    }

    public void onThemeChanged() {
        cursorColor = ThemeColors.getThemeColor();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint[0] = event.getX();
                downPoint[1] = event.getY();
                invertMatrix.mapPoints(mapPoint, downPoint);
                // 记录开始的点
                lastX = mapPoint[0];
                lastY = mapPoint[1];
                currentPath.moveTo(lastX, lastY);
                // The on-screen width is converted to bitmap pixels, so the stroke matches the
                // cursor. Example: at scale 1.6, 63 px becomes about 39.4 px.
                currentPaint.setStrokeWidth(invertMatrix.mapRadius(pathWidth));
                break;
            case MotionEvent.ACTION_MOVE: {
                downPoint[0] = event.getX();
                downPoint[1] = event.getY();
                //转为image坐标点
                invertMatrix.mapPoints(mapPoint, downPoint);
                //计算中心点
                float x = (lastX + mapPoint[0]) / 2;
                float y = (lastY + mapPoint[1]) / 2;
                currentPath.quadTo(lastX, lastY, x, y);
                // 记录上一次的坐标
                lastX = mapPoint[0];
                lastY = mapPoint[1];
                // The whole accumulated path is drawn on each move. It is only cleared on
                // ACTION_UP or ACTION_CANCEL.
                canvas.drawPath(currentPath, currentPaint);

                // The context must be EditorIDPhotoActivity; any other host makes this cast throw
                // ClassCastException.
                adjustRemoveFilter.updateBitmap(adjustRemoveFilter.getBitmap());
                ((EditorIDPhotoActivity) getContext()).refreshFilter();
                if (partialView != null) {
                    if (partialView.outOfBounds(downPoint[0], downPoint[1])) {
                        partialView.setTouching(false);
                    } else {
                        // The loupe region is a square of twice halfPartialViewSize centred on the
                        // finger in view coordinates. A finger on the right half sets fromRight.
                        partialView.setClipRect(downPoint[0] > viewWidth / 2f, downPoint[0] - halfPartialViewSize, downPoint[1] - halfPartialViewSize, downPoint[0] + halfPartialViewSize, downPoint[1] + halfPartialViewSize);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Emptying the path starts the next stroke fresh and hides the finger cursor.
                currentPath.reset();
                if (partialView != null) {
                    partialView.setTouching(false);
                }
                break;
        }
        invalidate();
        // Every event is consumed, so the move and up events of a gesture keep arriving here.
        return true;
    }

    public void resetDraw() {
        // Every pixel of the bound bitmap becomes transparent. The cleared bitmap is then passed
        // to the filter and the pen goes back to 50 percent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        adjustRemoveFilter.updateBitmap(adjustRemoveFilter.getBitmap());
        ((EditorIDPhotoActivity) getContext()).refreshFilter();
        setDrawSize(50);
    }

    public void setDrawSize(int percent) {
        // 0 gives the minimum and 100 the maximum. percent is not clamped, so values outside that
        // range go beyond the two limits.
        pathWidth = minPathWidth + (maxPathWidth - minPathWidth) * percent / 100;
        // This width is in view pixels. ACTION_DOWN replaces it with the bitmap-space width.
        currentPaint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setPartialView(PartialView view, int halfPartialViewSize) {
        this.partialView = view;
        this.halfPartialViewSize = halfPartialViewSize;
    }

    public void setRepair(boolean isRepaired) {
        // With CLEAR, strokes erase bitmap pixels to transparent. With null, they paint the
        // paint's white.
        currentPaint.setXfermode(isRepaired ? clearMode : null);
    }
}
