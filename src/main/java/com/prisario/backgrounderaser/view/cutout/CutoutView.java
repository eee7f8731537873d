/*
 * Keeps two bitmaps of equal size: the untouched photo and a mutable working cutout with its own
 * Canvas. The cutout is shown through a draw matrix made of a fit-to-view part and a user zoom
 * part. A one-finger touch with an editing tool runs startStroke, moveStroke and endStroke. These
 * map view points into photo pixels through the inverse draw matrix and change the working bitmap
 * directly. A second finger rolls the stroke back and switches to pinch zoom. Finished changes,
 * ended smoothing sessions and loaded results are pushed to the cache manager, and
 * setCacheFilePath replaces the working bitmap with a stored state.
 */
package com.prisario.backgrounderaser.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Editing view of the cutout screen. It holds the original photo and the current cutout (the photo
 * with the removed background made transparent) and edits the cutout with the tool set by
 * {@link #setAction(int)}:
 * 0 AI result (view only), 1 eraser, 2 repair, 3 auto (tap erases the connected area of similar
 * colour), 4 magic (brush erasing only colours close to the one under the brush), 5 smooth (edges
 * feathered through {@link #onSmoothChange(int)}), 6 lasso (keeps the area inside the drawn loop).
 * Every finished edit is pushed to {@link CutoutCacheManager}, whose paths feed undo/redo through
 * {@link #setCacheFilePath(String)}. Two fingers zoom and move the picture.
 */
public class CutoutView extends View {
    public static final int ACTION_SEGMENT = 0;
    public static final int ACTION_ERASER = 1;
    public static final int ACTION_REPAIR = 2;
    public static final int ACTION_AUTO = 3;
    public static final int ACTION_MAGIC = 4;
    public static final int ACTION_SMOOTH = 5;
    public static final int ACTION_LASSO = 6;

    /**
     * Pen settings are read at every stroke step. eraserPen also supplies the repair size and
     * offset.
     */
    public final EraserPen eraserPen = new EraserPen();
    public final AutoPen autoPen = new AutoPen();
    public final MagicPen magicPen = new MagicPen();

    public interface OnCutoutTouchListener {
        void onCutoutTouchStart();

        void onCutoutTouchEnd();
    }

    private OnCutoutTouchListener touchListener;
    private Bitmap originalBitmap;
    /**
     * Working cutout. Every setCurrent call gives it a mutable ARGB_8888 bitmap at the original's
     * size, because currentCanvas draws into it and the magic and auto tools read original and
     * current pixels with the same indices.
     */
    private Bitmap currentBitmap;
    /**
     * Canvas over currentBitmap. Brush, dot and lasso edits draw through it, so it is replaced
     * whenever the bitmap is.
     */
    private Canvas currentCanvas;
    /**
     * State before the running stroke, used to drop the stroke when a second finger comes down.
     */
    private Bitmap strokeStartBitmap;
    /**
     * Snapshot that smoothing levels are computed from, so moving the level back and forth never
     * compounds the blur; null outside a session.
     */
    private Bitmap smoothSourceBitmap;
    private int smoothLevel;
    private int action = ACTION_SEGMENT;
    private boolean touchable = true;
    private boolean showAiMask;

    /**
     * Fits the photo into the whole view. userMatrix is applied after it in view coordinates for
     * zoom and pan, drawMatrix is their product, and inverseMatrix maps touches back to photo
     * pixels.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint repairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path lassoPath = new Path();
    private boolean stroking;
    private boolean strokeChanged;
    private boolean zooming;
    private boolean panning;
    private float lastX, lastY;
    private float cursorX, cursorY;
    private boolean showCursor;
    /**
     * Original colour under the brush at stroke start; the magic tool compares pixels against it
     * for the whole stroke.
     */
    private int magicColor;
    /**
     * View position, after the pen offset, of the last auto fill; used to space repeated fills
     * during a drag.
     */
    private float lastAutoX, lastAutoY;
    /**
     * Finger distance, midpoint and user matrix from when the pinch began; each zoom step starts
     * from these.
     */
    private float startDistance;
    private float startMidX, startMidY;
    private final Matrix startUserMatrix = new Matrix();

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintPaint.setAlpha(70);
        // SRC_IN with a solid colour turns every kept pixel into that colour at its own alpha, so
        // the AI mask view shows a translucent tint over the kept area.
        maskPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(255, 255, 64, 96), PorterDuff.Mode.SRC_IN));
        maskPaint.setAlpha(130);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the pixels under the stroke to fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint.setStyle(Paint.Style.STROKE);
        repairPaint.setStrokeCap(Paint.Cap.ROUND);
        repairPaint.setStrokeJoin(Paint.Join.ROUND);
        // SRC with the original as shader copies original pixels, alpha included, back under the
        // stroke. This works because currentCanvas uses the same photo coordinates as the shader.
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setShadowLayer(dp(1), 0, 0, Color.BLACK);
        cursorPaint.setStrokeWidth(dp(1.5f));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setColor(Color.WHITE);
        lassoPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setOnCutoutViewListener(OnCutoutTouchListener listener) {
        this.touchListener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        // Disabling touch mid-stroke rolls back the unfinished stroke.
        if (!touchable) {
            cancelStroke();
        }
    }

    public void setShowAiMask(boolean showAiMask) {
        this.showAiMask = showAiMask;
        invalidate();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        // An unfinished stroke of the previous tool is rolled back before the tool changes.
        cancelStroke();
        this.action = action;
        invalidate();
    }

    /**
     * Sets the photo to cut. The cutout starts as the whole photo (nothing erased).
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        if (bitmap != null) {
            // A mutable copy, so edits never draw into the caller's bitmap.
            setCurrent(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            repairPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            setCurrent(null);
            repairPaint.setShader(null);
        }
        userMatrix.reset();
        updateBaseMatrix();
        invalidate();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /**
     * Uses the segmentation result as the new cutout, stores it as a new undo step and returns its
     * cache path.
     */
    public String setSegmentBitmap(Bitmap bitmap) {
        if (bitmap == null || originalBitmap == null) {
            return null;
        }
        // fitToOriginal copies or rescales the result to the photo size, so a mask of another size
        // is stretched to match.
        setCurrent(fitToOriginal(bitmap));
        invalidate();
        return CutoutCacheManager.getInstance().push(currentBitmap);
    }

    /**
     * Reopens an earlier cutout of the same photo.
     */
    public void setCutoutBitmap(Bitmap bitmap) {
        if (bitmap == null || originalBitmap == null) {
            return;
        }
        setCurrent(fitToOriginal(bitmap));
        // Pushed as well, so the reopened cutout becomes an undo step; the returned path is not
        // used.
        CutoutCacheManager.getInstance().push(currentBitmap);
        invalidate();
    }

    /**
     * Shows the state stored at this cache path; null means the untouched original.
     */
    public void setCacheFilePath(String path) {
        if (originalBitmap == null) {
            return;
        }
        // A running stroke is dropped before the state is swapped. If loading then fails, the view
        // keeps the rolled-back cutout.
        cancelStroke();
        if (path == null) {
            setCurrent(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else {
            Bitmap bitmap = CutoutCacheManager.getInstance().loadBitmap(path);
            if (bitmap == null) {
                return;
            }
            setCurrent(fitToOriginal(bitmap));
        }
        invalidate();
    }

    /**
     * A copy of the current cutout, or null before a photo is set.
     */
    public Bitmap getCurrentBitmap() {
        if (currentBitmap == null) {
            return null;
        }
        // Returned as an immutable copy, so callers cannot alter the working bitmap.
        return currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Drops any zoom and any unfinished stroke.
     */
    public void reset() {
        cancelStroke();
        userMatrix.reset();
        updateDrawMatrix();
        invalidate();
    }

    /**
     * Every replacement of the working bitmap goes through here, so the canvas always matches it.
     * The bitmap must be mutable, as Canvas requires.
     */
    private void setCurrent(Bitmap bitmap) {
        currentBitmap = bitmap;
        currentCanvas = bitmap == null ? null : new Canvas(bitmap);
    }

    private Bitmap fitToOriginal(Bitmap bitmap) {
        Bitmap result;
        // Equal size still gets a mutable copy. Otherwise the bitmap is rescaled with filtering,
        // and copied again only if the scaled result is not a mutable ARGB_8888 bitmap.
        if (bitmap.getWidth() == originalBitmap.getWidth() && bitmap.getHeight() == originalBitmap.getHeight()) {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = Bitmap.createScaledBitmap(bitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
            if (!result.isMutable() || result.getConfig() != Bitmap.Config.ARGB_8888) {
                result = result.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- smooth

    /**
     * Starts a smoothing session on the current cutout.
     */
    public void onSmoothStart() {
        if (currentBitmap == null) {
            return;
        }
        smoothSourceBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        smoothLevel = 0;
    }

    /**
     * Feathers the cutout edge: level 0 shows the cutout as it was when the session started, higher
     * levels blur the transparency with a larger radius.
     */
    public void onSmoothChange(int level) {
        // A level change without a prior start begins a session on the current cutout.
        if (smoothSourceBitmap == null) {
            onSmoothStart();
            if (smoothSourceBitmap == null) {
                return;
            }
        }
        smoothLevel = level;
        int w = smoothSourceBitmap.getWidth();
        int h = smoothSourceBitmap.getHeight();
        int[] pixels = new int[w * h];
        smoothSourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (level > 0) {
            // Only the alpha channel is blurred; colour is filled in separately below.
            int[] alpha = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                alpha[i] = pixels[i] >>> 24;
            }
            // The radius grows with the level and the photo's longer side. For example, level 5 on
            // a 2160 by 1440 photo gives round(5 * 2160 / 1080) = 10, a 21-pixel box. The minimum
            // is 1.
            int radius = Math.max(1, Math.round(level * Math.max(w, h) / 1080f));
            boxBlur(alpha, w, h, radius);
            int[] colors = null;
            // Colours come from the original when the sizes match, so faded edge pixels show real
            // photo colour rather than whatever the erased pixels held.
            if (originalBitmap != null && originalBitmap.getWidth() == w && originalBitmap.getHeight() == h) {
                colors = new int[w * h];
                originalBitmap.getPixels(colors, 0, w, 0, 0, w, h);
            }
            for (int i = 0; i < pixels.length; i++) {
                int rgb = (colors != null ? colors[i] : pixels[i]) & 0x00FFFFFF;
                // The edge fades inwards; nothing outside the cutout becomes visible again.
                int a = Math.min(pixels[i] >>> 24, alpha[i]);
                // For example, alpha 255 blurred to 128 gives 128, while alpha 0 blurred to 64
                // stays 0.
                pixels[i] = (a << 24) | rgb;
            }
        }
        // Level 0 writes the source pixels back unchanged into a fresh mutable bitmap.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        setCurrent(result);
        invalidate();
    }

    /**
     * Ends the smoothing session; a non-zero level becomes a new undo step.
     */
    public void onSmoothEnd() {
        // Pushed only for a non-zero level, so opening and closing the slider without a change
        // adds no undo step.
        if (smoothSourceBitmap != null && smoothLevel > 0 && currentBitmap != null) {
            CutoutCacheManager.getInstance().push(currentBitmap);
        }
        smoothSourceBitmap = null;
        smoothLevel = 0;
    }

    /**
     * Separable box blur done in place: a horizontal pass into tmp, then a vertical pass back into
     * values. Each pass keeps a running sum over a window of 2*radius+1 values, repeating edge
     * values past the borders. Integer division rounds down; for example, radius 1 turns the row
     * 0, 255, 255 into 85, 170, 255.
     */
    private static void boxBlur(int[] values, int w, int h, int radius) {
        int[] tmp = new int[values.length];
        int size = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sum = 0;
            for (int i = -radius; i <= radius; i++) {
                sum += values[row + clamp(i, 0, w - 1)];
            }
            for (int x = 0; x < w; x++) {
                tmp[row + x] = sum / size;
                // Slide the window one step: add the value entering on the right and drop the one
                // leaving on the left.
                sum += values[row + clamp(x + radius + 1, 0, w - 1)] - values[row + clamp(x - radius, 0, w - 1)];
            }
        }
        for (int x = 0; x < w; x++) {
            int sum = 0;
            for (int i = -radius; i <= radius; i++) {
                sum += tmp[clamp(i, 0, h - 1) * w + x];
            }
            for (int y = 0; y < h; y++) {
                values[y * w + x] = sum / size;
                sum += tmp[clamp(y + radius + 1, 0, h - 1) * w + x] - tmp[clamp(y - radius, 0, h - 1) * w + x];
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    // ---------------------------------------------------------------- matrices

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * The base fit has no margin, so the photo fills the view along one axis. With no photo or no
     * size, it stays the identity.
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        if (originalBitmap != null && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        updateDrawMatrix();
    }

    private void updateDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user zoom after the fit, so user translation is measured in view
        // pixels.
        drawMatrix.postConcat(userMatrix);
        drawMatrix.invert(inverseMatrix);
    }

    private float getDrawScale() {
        // Uniform scale from photo pixels to view pixels; degenerate values fall back to 1 so
        // callers never divide by zero.
        float scale = drawMatrix.mapRadius(1f);
        return scale <= 0 ? 1f : scale;
    }

    private float[] toBitmapPoint(float x, float y) {
        float[] point = new float[]{x, y};
        inverseMatrix.mapPoints(point);
        return point;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null || currentBitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(drawMatrix);
        if (showAiMask) {
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
            canvas.drawBitmap(currentBitmap, 0, 0, maskPaint);
        } else {
            if (action == ACTION_REPAIR) {
                // The faint original shows what the repair pen can bring back.
                canvas.drawBitmap(originalBitmap, 0, 0, hintPaint);
            }
            canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
        }
        if (action == ACTION_LASSO && stroking && !lassoPath.isEmpty()) {
            // The lasso is drawn in photo coordinates, so its width and dashes are divided by the
            // scale to stay constant on screen.
            float scale = getDrawScale();
            lassoPaint.setStrokeWidth(dp(2) / scale);
            lassoPaint.setPathEffect(new DashPathEffect(new float[]{dp(6) / scale, dp(4) / scale}, 0));
            canvas.drawPath(lassoPath, lassoPaint);
        }
        canvas.restore();
        // Drawn after restore, in view pixels: a ring of the brush size around the work point plus
        // a small centre dot.
        if (showCursor) {
            float radius = getPenDiameterPx() / 2f;
            if (radius > 0) {
                canvas.drawCircle(cursorX, cursorY, radius, cursorPaint);
            }
            canvas.drawCircle(cursorX, cursorY, dp(2), cursorPaint);
        }
    }

    /**
     * Brush diameter on screen for the current tool, 0 for tools without a brush.
     */
    private float getPenDiameterPx() {
        // Pen sizes are taken as dp. For example, eraser size 20 at density 2 gives a 42 pixel
        // brush.
        switch (action) {
            case ACTION_ERASER:
                return dp(eraserPen.getEraserSize() + 1);
            case ACTION_REPAIR:
                return dp(eraserPen.getRepairSize() + 1);
            case ACTION_MAGIC:
                return dp(magicPen.getSize() + 30);
            default:
                return 0;
        }
    }

    /**
     * Distance the work point sits above the finger; startStroke and moveStroke subtract it from
     * the touch y before mapping.
     */
    private float getPenOffsetPx() {
        switch (action) {
            case ACTION_ERASER:
            case ACTION_REPAIR:
                return dp(eraserPen.getOffset());
            case ACTION_AUTO:
                return dp(autoPen.getOffset());
            case ACTION_MAGIC:
                return dp(magicPen.getOffset());
            default:
                return 0;
        }
    }

    /**
     * Segment and smooth are not edit tools, so a one-finger drag with them pans the picture
     * instead.
     */
    private boolean isEditAction() {
        return action == ACTION_ERASER || action == ACTION_REPAIR || action == ACTION_AUTO
                || action == ACTION_MAGIC || action == ACTION_LASSO;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture while editing is off or no photo is set.
        if (!touchable || originalBitmap == null || currentBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onCutoutTouchStart();
                }
                lastX = event.getX();
                lastY = event.getY();
                if (isEditAction()) {
                    startStroke(event.getX(), event.getY());
                } else {
                    panning = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A second finger turns the gesture into zoom and move; the stroke is dropped.
                    cancelStroke();
                    panning = false;
                    zooming = true;
                    // Start values for zoom, which rebuilds the user matrix from them on every
                    // move.
                    startDistance = distance(event);
                    startMidX = (event.getX(0) + event.getX(1)) / 2f;
                    startMidY = (event.getY(0) + event.getY(1)) / 2f;
                    startUserMatrix.set(userMatrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once zooming starts, the gesture stays a zoom until every finger lifts;
                // ACTION_POINTER_UP does not end it.
                if (zooming) {
                    if (event.getPointerCount() >= 2) {
                        zoom(event);
                    }
                } else if (stroking) {
                    moveStroke(event.getX(), event.getY());
                } else if (panning) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    updateDrawMatrix();
                    invalidate();
                }
                // Updated after moveStroke, which still needs the previous point as the start of
                // its segment.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                if (stroking) {
                    endStroke();
                }
                zooming = false;
                panning = false;
                if (touchListener != null) {
                    touchListener.onCutoutTouchEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture rolls the stroke back instead of keeping it.
                cancelStroke();
                zooming = false;
                panning = false;
                if (touchListener != null) {
                    touchListener.onCutoutTouchEnd();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void zoom(MotionEvent event) {
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        float dist = distance(event);
        // Rebuilt from the start state on each move, so scale and position do not accumulate
        // drift.
        userMatrix.set(startUserMatrix);
        if (startDistance > 0) {
            float scale = dist / startDistance;
            float current = startUserMatrix.mapRadius(1f);
            // Zoom stays between the fitted size and 8 times it.
            float target = Math.max(1f, Math.min(8f, current * scale));
            // The factor is recomputed from the clamped target. For example, at start scale 2 and
            // pinch factor 5, the target is 8 and the applied factor is 4.
            scale = target / current;
            // Scaling pivots on the starting midpoint, then the matrix shifts by how far the
            // midpoint has moved, so pinching and dragging combine.
            userMatrix.postScale(scale, scale, startMidX, startMidY);
        }
        userMatrix.postTranslate(midX - startMidX, midY - startMidY);
        updateDrawMatrix();
        invalidate();
    }

    private void startStroke(float x, float y) {
        stroking = true;
        strokeChanged = false;
        // Snapshot taken before the first edit of the stroke, so cancelStroke can restore it.
        strokeStartBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        float targetY = y - getPenOffsetPx();
        cursorX = x;
        cursorY = targetY;
        showCursor = action != ACTION_LASSO && action != ACTION_AUTO;
        float[] p = toBitmapPoint(x, targetY);
        switch (action) {
            case ACTION_ERASER:
            case ACTION_REPAIR:
                drawDot(p[0], p[1]);
                break;
            case ACTION_MAGIC:
                // The magic colour is picked from the original, clamped to its edges, not from the
                // cutout.
                magicColor = pixelOf(originalBitmap, p[0], p[1]);
                magicErase(p[0], p[1], p[0], p[1]);
                break;
            case ACTION_AUTO:
                lastAutoX = x;
                lastAutoY = targetY;
                floodErase(p[0], p[1]);
                break;
            case ACTION_LASSO:
                lassoPath.reset();
                lassoPath.moveTo(p[0], p[1]);
                break;
        }
        invalidate();
    }

    private void moveStroke(float x, float y) {
        float offset = getPenOffsetPx();
        // lastX and lastY still hold the previous touch point, so the segment runs from there to
        // the new point.
        float[] from = toBitmapPoint(lastX, lastY - offset);
        float[] to = toBitmapPoint(x, y - offset);
        cursorX = x;
        cursorY = y - offset;
        switch (action) {
            case ACTION_ERASER:
            case ACTION_REPAIR:
                drawLine(from[0], from[1], to[0], to[1]);
                break;
            case ACTION_MAGIC:
                magicErase(from[0], from[1], to[0], to[1]);
                break;
            case ACTION_AUTO:
                // Dragging repeats the fill every 16dp, so a drag collects several areas.
                float dx = x - lastAutoX;
                float dy = (y - offset) - lastAutoY;
                // Compares squared distances. For example, at density 2 a fill repeats once the
                // work point is more than 32 pixels from the last fill.
                if (dx * dx + dy * dy > dp(16) * dp(16)) {
                    lastAutoX = x;
                    lastAutoY = y - offset;
                    floodErase(to[0], to[1]);
                }
                break;
            case ACTION_LASSO:
                lassoPath.lineTo(to[0], to[1]);
                break;
        }
        invalidate();
    }

    private void endStroke() {
        // The lasso edits only on release, using the whole loop.
        if (action == ACTION_LASSO) {
            applyLasso();
        }
        stroking = false;
        showCursor = false;
        lassoPath.reset();
        strokeStartBitmap = null;
        // Strokes that changed nothing, such as a flood over an already transparent area, add no
        // undo step.
        if (strokeChanged) {
            CutoutCacheManager.getInstance().push(currentBitmap);
        }
        strokeChanged = false;
        invalidate();
    }

    private void cancelStroke() {
        if (stroking && strokeStartBitmap != null) {
            // The snapshot is immutable, so a mutable copy is made to draw into again.
            setCurrent(strokeStartBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        stroking = false;
        strokeChanged = false;
        showCursor = false;
        strokeStartBitmap = null;
        lassoPath.reset();
        invalidate();
    }

    private Paint strokePaint() {
        Paint paint = action == ACTION_REPAIR ? repairPaint : erasePaint;
        // Converts the brush diameter from view pixels to photo pixels, never below 1. For
        // example, a 40 pixel brush at scale 2 draws 20 photo pixels wide.
        paint.setStrokeWidth(Math.max(1f, getPenDiameterPx() / getDrawScale()));
        return paint;
    }

    private void drawDot(float x, float y) {
        Paint paint = strokePaint();
        Paint.Style style = paint.getStyle();
        // The shared paint is switched to fill to draw a disc of the brush width, then restored
        // for line segments.
        paint.setStyle(Paint.Style.FILL);
        currentCanvas.drawCircle(x, y, paint.getStrokeWidth() / 2f, paint);
        paint.setStyle(style);
        strokeChanged = true;
    }

    private void drawLine(float x0, float y0, float x1, float y1) {
        currentCanvas.drawLine(x0, y0, x1, y1, strokePaint());
        strokeChanged = true;
    }

    /**
     * Makes the pixels within the brush along the segment transparent where the original colour is
     * close to the colour picked at the start of the stroke.
     */
    private void magicErase(float x0, float y0, float x1, float y1) {
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();
        float radius = Math.max(1f, getPenDiameterPx() / getDrawScale() / 2f);
        // A box around the segment, widened by the radius and clamped to the bitmap; right and
        // bottom are exclusive, so they clamp to w and h.
        int left = clamp((int) Math.floor(Math.min(x0, x1) - radius), 0, w);
        int top = clamp((int) Math.floor(Math.min(y0, y1) - radius), 0, h);
        int right = clamp((int) Math.ceil(Math.max(x0, x1) + radius), 0, w);
        int bottom = clamp((int) Math.ceil(Math.max(y0, y1) + radius), 0, h);
        int rw = right - left;
        int rh = bottom - top;
        if (rw <= 0 || rh <= 0) {
            return;
        }
        int[] current = new int[rw * rh];
        int[] original = new int[rw * rh];
        currentBitmap.getPixels(current, 0, rw, left, top, rw, rh);
        originalBitmap.getPixels(original, 0, rw, left, top, rw, rh);
        float r2 = radius * radius;
        int tolerance = magicPen.getTolerance();
        boolean changed = false;
        for (int j = 0; j < rh; j++) {
            for (int i = 0; i < rw; i++) {
                int index = j * rw + i;
                // Already transparent pixels are skipped so they do not count as changes.
                if (current[index] >>> 24 == 0) {
                    continue;
                }
                // Distance is measured from the pixel centre to the brush segment, which gives a
                // band with round ends.
                float px = left + i + 0.5f;
                float py = top + j + 0.5f;
                if (distanceToSegmentSquared(px, py, x0, y0, x1, y1) > r2) {
                    continue;
                }
                // Compared using the original's colour; a match makes the cutout pixel fully
                // transparent.
                if (colorDistance(original[index], magicColor) <= tolerance) {
                    current[index] = 0;
                    changed = true;
                }
            }
        }
        if (changed) {
            currentBitmap.setPixels(current, 0, rw, left, top, rw, rh);
            strokeChanged = true;
        }
    }

    /**
     * Makes the area connected to the point whose original colour is within the auto threshold of
     * the colour at the point transparent.
     */
    private void floodErase(float fx, float fy) {
        int w = currentBitmap.getWidth();
        int h = currentBitmap.getHeight();
        // Truncation picks the pixel containing the point; a point outside the photo does nothing.
        int sx = (int) fx;
        int sy = (int) fy;
        if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
            return;
        }
        int[] original = new int[w * h];
        int[] current = new int[w * h];
        originalBitmap.getPixels(original, 0, w, 0, 0, w, h);
        currentBitmap.getPixels(current, 0, w, 0, 0, w, h);
        // The fill spreads through original colours, so it also crosses pixels already transparent
        // in the cutout.
        int seed = original[sy * w + sx];
        int tolerance = autoPen.getColorTolerance();
        boolean[] visited = new boolean[w * h];
        // visited is set on enqueue, so each pixel is queued at most once and w*h slots suffice.
        int[] queue = new int[w * h];
        int head = 0;
        int tail = 0;
        queue[tail++] = sy * w + sx;
        visited[sy * w + sx] = true;
        boolean changed = false;
        while (head < tail) {
            int index = queue[head++];
            if (current[index] != 0) {
                current[index] = 0;
                changed = true;
            }
            int x = index % w;
            int y = index / w;
            // Four-way neighbours only; areas touching only at a corner are not joined.
            if (x > 0) tail = visit(index - 1, original, seed, tolerance, visited, queue, tail);
            if (x < w - 1) tail = visit(index + 1, original, seed, tolerance, visited, queue, tail);
            if (y > 0) tail = visit(index - w, original, seed, tolerance, visited, queue, tail);
            if (y < h - 1) tail = visit(index + w, original, seed, tolerance, visited, queue, tail);
        }
        if (changed) {
            currentBitmap.setPixels(current, 0, w, 0, 0, w, h);
            strokeChanged = true;
        }
    }

    private static int visit(int index, int[] original, int seed, int tolerance, boolean[] visited, int[] queue, int tail) {
        // Neighbours join by distance to the seed colour, not to the pixel they were reached from,
        // so the fill cannot creep along a gradual colour gradient.
        if (!visited[index] && colorDistance(original[index], seed) <= tolerance) {
            visited[index] = true;
            queue[tail++] = index;
        }
        return tail;
    }

    /**
     * Keeps only the area inside the drawn loop.
     */
    private void applyLasso() {
        if (lassoPath.isEmpty()) {
            return;
        }
        RectF bounds = new RectF();
        lassoPath.computeBounds(bounds, true);
        // A loop under 2 photo pixels across, such as a tap, is ignored and leaves strokeChanged
        // false, so no undo step is added.
        if (bounds.width() < 2 || bounds.height() < 2) {
            return;
        }
        Path outside = new Path(lassoPath);
        // Closing joins the last point to the first; the inverse fill with CLEAR then clears
        // everything outside the loop.
        outside.close();
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        currentCanvas.drawPath(outside, paint);
        strokeChanged = true;
    }

    private static int pixelOf(Bitmap bitmap, float x, float y) {
        int px = clamp((int) x, 0, bitmap.getWidth() - 1);
        int py = clamp((int) y, 0, bitmap.getHeight() - 1);
        return bitmap.getPixel(px, py);
    }

    /**
     * Sum of absolute red, green and blue differences, from 0 to 765, with alpha ignored. For
     * example, (255, 0, 0) and (250, 10, 0) are 15 apart.
     */
    private static int colorDistance(int c1, int c2) {
        return Math.abs(((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF))
                + Math.abs(((c1 >> 8) & 0xFF) - ((c2 >> 8) & 0xFF))
                + Math.abs((c1 & 0xFF) - (c2 & 0xFF));
    }

    /**
     * Projects the point onto the segment, clamps the projection to the segment's ends and returns
     * the squared distance; a zero-length segment measures to its single point.
     */
    private static float distanceToSegmentSquared(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : ((px - x0) * dx + (py - y0) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        float cx = x0 + t * dx - px;
        float cy = y0 + t * dy - py;
        return cx * cx + cy * cy;
    }
}
