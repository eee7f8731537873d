/*
 * Draws a picture scaled to fit and centred in the view, with freehand strokes stored in picture
 * pixels, so strokes stay in place at any view size and save paints them at the picture's full
 * resolution. One stroke is built by startStroke, then any number of moveStroke calls, then
 * endStroke; moveStroke and endStroke do nothing unless a stroke was started. Finished strokes sit
 * in an undo list and a redo list, and every change to them reports both sizes to the stack
 * listener. onSizeChanged builds the fit matrix and its inverse, which toBitmap needs, and its
 * first non-empty size tells the listener the board is ready.
 */
package com.prisario.photoeditor.view.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import doodle.Doodle;
import doodle.FileStorageUtils;
import doodle.Pen;

/**
 * A doodle board over a picture, fitted in the view. Each stroke keeps its pen, colour and size
 * (in the picture's pixels) and is painted over the picture in order: the pen configures the
 * paint, then the colour, unless the pen is the eraser, sets the paint's shader. Strokes can be
 * undone and redone; save paints them onto a copy of the picture.
 */
public class DoodleView extends FrameLayout implements Doodle {
    public interface OnStackChangedListener {
        void onStackChanged(int undoSize, int redoSize);
    }

    /**
     * The picture under the strokes; this view only reads it and copies it in save.
     */
    private final Bitmap bitmap;
    private final DoodleViewListener listener;
    /**
     * Finished strokes in paint order; the last one is the one undo removes.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, most recently undone last; a new finished stroke empties this list.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * fitMatrix maps picture pixels to view pixels, and viewToBitmap is its inverse, used to turn
     * touch points into picture pixels.
     */
    private final Matrix fitMatrix = new Matrix();
    private final Matrix viewToBitmap = new Matrix();
    private float centerScale = 1f;
    /**
     * Width in picture pixels given to the next stroke, 10 dp in pixels at first; strokes already
     * made keep their own width.
     */
    private float size;
    private Pen pen = DoodlePen.BRUSH;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    private DoodleBitmapColor color;
    private DoodleTouchDetector touchDetector;
    private OnStackChangedListener stackListener;
    /**
     * The stroke under the finger, null between strokes; it is drawn on screen but save leaves it
     * out.
     */
    private Stroke currentStroke;
    /**
     * Keeps onReady to a single call.
     */
    private boolean ready;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private class Stroke implements FileStorageUtils {
        final Path path = new Path();
        final Pen pen;
        final DoodleBitmapColor color;
        final float size;
        /**
         * Last touch point in picture pixels, used as the control point of the next curve.
         */
        float lastX, lastY;

        /**
         * Pen, colour and size are fixed when the stroke starts, so later setPen, setColor or
         * setSize calls leave it unchanged.
         */
        Stroke(Pen pen, DoodleBitmapColor color, float size) {
            this.pen = pen;
            this.color = color;
            this.size = size;
        }

        @Override
        public Doodle getDoodle() {
            return DoodleView.this;
        }

        void draw(Canvas canvas) {
            // A new paint for each draw, so one stroke's pen or colour settings never carry into
            // the next stroke.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(size);
            pen.config(this, paint);
            if (pen != DoodlePen.ERASER && color != null) {
                color.config(paint);
            }
            canvas.drawPath(path, paint);
            pen.draw(canvas, DoodleView.this);
        }
    }

    /**
     * optimize and defaultDetector are kept by the board's other uses; strokes come through
     * setDefaultTouchDetector.
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimize, DoodleViewListener listener, DoodleTouchDetector defaultDetector) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        this.touchDetector = defaultDetector;
        setWillNotDraw(false);
        size = DisplayUtils.dp2px(context, 10);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Picture pixels per dp on screen.
     */
    public float getUnitSize() {
        // Example: if 1 dp is 3 screen pixels and centerScale is 0.5, one dp covers 6 picture
        // pixels.
        return DisplayUtils.dp2px(getContext(), 1) / centerScale;
    }

    /**
     * Screen pixels per picture pixel when the picture is fitted.
     */
    public float getCenterScale() {
        return centerScale;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    public void setColor(DoodleBitmapColor color) {
        this.color = color;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    public void setOnStackChangedListener(OnStackChangedListener listener) {
        this.stackListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view and a 2160x2160 picture give min(0.5, 0.889) = 0.5, so the
        // picture is shown at 1080x1080, offset by (0, 420).
        centerScale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        fitMatrix.setScale(centerScale, centerScale);
        fitMatrix.postTranslate((w - bitmap.getWidth() * centerScale) / 2f, (h - bitmap.getHeight() * centerScale) / 2f);
        fitMatrix.invert(viewToBitmap);
        // Only the first non-empty size reports ready; later resizes just refit the matrices.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onReady(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no detector the touch is not consumed.
        return touchDetector != null && touchDetector.onTouchEvent(event);
    }

    private float[] toBitmap(float x, float y) {
        float[] p = {x, y};
        viewToBitmap.mapPoints(p);
        return p;
    }

    void startStroke(float x, float y) {
        float[] p = toBitmap(x, y);
        currentStroke = new Stroke(pen, color, size);
        currentStroke.path.moveTo(p[0], p[1]);
        // a tap alone leaves a dot
        currentStroke.path.lineTo(p[0] + 0.1f, p[1]);
        currentStroke.lastX = p[0];
        currentStroke.lastY = p[1];
        invalidate();
    }

    void moveStroke(float x, float y) {
        if (currentStroke == null) {
            return;
        }
        float[] p = toBitmap(x, y);
        // Each move draws a curve that runs through the last point and ends halfway to the new
        // one. Example: last (0,0) and new (10,4) give control point (0,0) and end (5,2).
        currentStroke.path.quadTo(currentStroke.lastX, currentStroke.lastY, (p[0] + currentStroke.lastX) / 2f, (p[1] + currentStroke.lastY) / 2f);
        currentStroke.lastX = p[0];
        currentStroke.lastY = p[1];
        invalidate();
    }

    void endStroke(float x, float y) {
        if (currentStroke == null) {
            return;
        }
        float[] p = toBitmap(x, y);
        currentStroke.path.lineTo(p[0], p[1]);
        strokes.add(currentStroke);
        currentStroke = null;
        // A new stroke makes the undone ones unreachable, so they are dropped.
        redoStrokes.clear();
        stackChanged();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The same stroke object moves between the lists, so redo brings back the exact path.
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            stackChanged();
            invalidate();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            stackChanged();
            invalidate();
        }
    }

    private void stackChanged() {
        if (stackListener != null) {
            stackListener.onStackChanged(strokes.size(), redoStrokes.size());
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        if (currentStroke != null) {
            currentStroke.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is applied between save and restore so it does not stay on the canvas after
        // this draw.
        canvas.save();
        canvas.concat(fitMatrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        drawStrokes(canvas);
        canvas.restore();
    }

    /**
     * Paints the strokes onto a copy of the picture and hands it to the listener.
     */
    public void save() {
        // A mutable ARGB_8888 copy can take a Canvas, and no fit matrix is needed because strokes
        // are already in picture pixels.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        listener.onSaved(this, result, null);
    }
}
