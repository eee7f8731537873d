/*
 * Fits the bitmap inside the view, with padding, through bitmapMatrix: imageRect holds the
 * picture's bounds on screen and cropRect holds the box in the same view coordinates. Touches,
 * ratio changes and size changes all edit cropRect, then redraw and call notifySize. Results go
 * back to picture pixels through the inverted matrix in currentInfo. A ValueAnimator moves
 * cropRect between ratios, and touches and picture turns are refused while it runs. Until the view
 * has a size, no box exists; onSizeChanged builds it.
 */
package com.welmerix.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

/**
 * Shows a picture with a crop box over it. The box keeps a width:height ratio (0 = free); its
 * corners resize it and dragging inside moves it. The result is given in picture pixels.
 */
public class CropView extends View {

    /**
     * A crop in picture pixels.
     */
    public static class CropInfo implements Parcelable {
        /**
         * The Rect given to the constructor is copied, so later changes to the caller's Rect don't
         * reach this crop.
         */
        public Rect cropRect;
        /**
         * The picture size the crop was made on; setCropInfo ignores the crop unless these match
         * the current bitmap exactly.
         */
        public int bitmapWidth;
        public int bitmapHeight;

        public CropInfo(Rect cropRect, int bitmapWidth, int bitmapHeight) {
            this.cropRect = new Rect(cropRect);
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
        }

        protected CropInfo(Parcel in) {
            cropRect = in.readParcelable(Rect.class.getClassLoader());
            bitmapWidth = in.readInt();
            bitmapHeight = in.readInt();
        }

        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CropInfo)) return false;
            CropInfo that = (CropInfo) o;
            // Objects.equals counts two null rects as equal, and Rect compares its four edges.
            return bitmapWidth == that.bitmapWidth && bitmapHeight == that.bitmapHeight && Objects.equals(cropRect, that.cropRect);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cropRect, bitmapWidth, bitmapHeight);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: rect, then width, then height.
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(bitmapWidth);
            dest.writeInt(bitmapHeight);
        }
    }

    /**
     * For each getCropResult call, exactly one of these two methods is called, before that call
     * returns.
     */
    public interface CropResultListener {
        void onCropFailed();

        void onCropSuccess(Bitmap bitmap, CropInfo cropInfo);
    }

    /** The crop editor's result: onCropStart, then the cropped picture and its crop. */
    public interface CropResultCallback {
        void onCropStart();

        void onCropResult(Bitmap bitmap, CropInfo cropInfo);
    }

    /** Told the crop's size in picture pixels whenever it changes. */
    public interface OnCropSizeChangeListener {
        void onCropSizeChange(int width, int height);
    }

    private OnCropSizeChangeListener sizeListener;
    private Bitmap bitmap;
    private final Matrix bitmapMatrix = new Matrix();
    /**
     * The bitmap's bounds on screen after bitmapMatrix; it stays empty until fitBitmap runs with a
     * non-zero view size.
     */
    private final RectF imageRect = new RectF();
    /**
     * The box in view coordinates; empty means no box yet, which setBitmap and the picture turns
     * force so that a fresh box is built.
     */
    private final RectF cropRect = new RectF();
    /**
     * 0 means free; a positive value is width divided by height, for example 1.5 for 3:2.
     */
    private float cropRatio;
    private final int padding;
    private final float touchRadius;
    /**
     * The smallest side, in view pixels, that a corner drag can leave the box with.
     */
    private final float minSize;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Start and end boxes of a ratio animation; the update listener places cropRect between them.
     */
    private final RectF animFrom = new RectF(), animTo = new RectF();

    private int touchCorner = -1;   // 0 lt, 1 rt, 2 rb, 3 lb; 4 move; -1 none
    /**
     * Finger position at the previous event; moves are applied as the difference from it.
     */
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Margins and touch sizes are given in dp and turned into pixels once here.
        padding = dp(24);
        touchRadius = dp(24);
        minSize = dp(48);
        // Alpha 122 of 255 dims the picture outside the box; the same paint draws the thirds grid.
        maskPaint.setColor(Color.argb(122, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1.5f));
        framePaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(3));
        cornerPaint.setColor(Color.WHITE);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f runs from 0 to 1 over 250 ms; at f = 0.5 each edge sits halfway between
                // animFrom and animTo.
                float f = (float) animation.getAnimatedValue();
                cropRect.set(animFrom.left + (animTo.left - animFrom.left) * f,
                        animFrom.top + (animTo.top - animFrom.top) * f,
                        animFrom.right + (animTo.right - animFrom.right) * f,
                        animFrom.bottom + (animTo.bottom - animFrom.bottom) * f);
                invalidate();
                // The size listener hears about every frame of the animation, not only the end.
                notifySize();
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A running animation is cancelled so it cannot write a box meant for the old picture into
        // cropRect.
        animator.cancel();
        // Clearing the box makes setCropRatio build a fresh one for the new picture instead of
        // keeping the old box.
        cropRect.setEmpty();
        fitBitmap();
        // No animation, since the box is empty; before layout imageRect is still empty, so
        // setCropRatio only stores the ratio and onSizeChanged builds the box later.
        setCropRatio(cropRatio, false);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void fitBitmap() {
        // Before the first layout the view size is 0; onSizeChanged calls this again once the size
        // is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float availW = getWidth() - 2f * padding, availH = getHeight() - 2f * padding;
        // With a 1000x500 view and 24 px padding the room is 952x452; a 2000x1000 picture scales
        // by min(0.476, 0.452) = 0.452, so its height sets the limit.
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        bitmapMatrix.setScale(scale, scale);
        // Centers the scaled picture: 904x452 leaves (1000 - 904) / 2 = 48 px on each side and
        // (500 - 452) / 2 = 24 px above and below.
        bitmapMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapMatrix.mapRect(imageRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A ratio change still animating is finished first, so the new size keeps its box.
        if (animator.isRunning()) {
            animator.end();
        }
        // The box is saved in picture pixels before the matrix changes, then mapped through the
        // new matrix, so it covers the same part of the picture at the new size.
        CropInfo info = bitmap != null && !cropRect.isEmpty() ? currentInfo() : null;
        fitBitmap();
        if (info != null) {
            setCropInfo(info);
        } else {
            // With no box yet, a default box is built for the current ratio.
            setCropRatio(cropRatio, false);
        }
    }

    /**
     * Sets the box's width:height ratio; 0 frees it. A fixed ratio gives the largest centered box
     * of that ratio inside the picture.
     */
    public void setCropRatio(float ratio, boolean animate) {
        // Any ratio of 0 or below is stored as 0, meaning free.
        this.cropRatio = ratio > 0 ? ratio : 0;
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        RectF target = new RectF();
        if (cropRatio == 0) {
            // A free ratio keeps the present box, or takes the whole picture when there is none.
            target.set(cropRect.isEmpty() ? imageRect : cropRect);
        } else {
            // Fits by width first: a 900x600 picture area at ratio 1 gives w 900 and h 900, which
            // is too tall, so h becomes 600 and w 600.
            float w = imageRect.width(), h = w / cropRatio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * cropRatio;
            }
            target.set(imageRect.centerX() - w / 2f, imageRect.centerY() - h / 2f, imageRect.centerX() + w / 2f, imageRect.centerY() + h / 2f);
        }
        // Only an existing box is animated; the first box appears at once.
        if (animate && !cropRect.isEmpty()) {
            // cancel leaves cropRect where the last animation stopped, so the new animation starts
            // from there.
            animator.cancel();
            animFrom.set(cropRect);
            animTo.set(target);
            animator.start();
        } else {
            cropRect.set(target);
            invalidate();
            notifySize();
        }
    }

    /**
     * The one-argument form always animates when a box exists.
     */
    public void setCropRatio(float ratio) {
        setCropRatio(ratio, true);
    }

    public float getCropRatio() {
        return cropRatio;
    }

    public boolean isAnimationRunning() {
        return animator.isRunning();
    }

    /**
     * Shows a crop made before. Crops made on a picture of another size are ignored.
     */
    public void setCropInfo(CropInfo info) {
        // The sizes must match because the rect is in that picture's pixels and would cover a
        // different part of a picture of another size.
        if (info == null || bitmap == null || info.cropRect == null
                || info.bitmapWidth != bitmap.getWidth() || info.bitmapHeight != bitmap.getHeight()) {
            return;
        }
        animator.cancel();
        RectF rect = new RectF(info.cropRect);
        // Goes from picture pixels to view coordinates through the same matrix that draws the
        // bitmap.
        bitmapMatrix.mapRect(rect);
        cropRect.set(rect);
        // The box is clipped to the picture on screen; cropRatio is left as it is.
        cropRect.intersect(imageRect);
        invalidate();
        notifySize();
    }

    /**
     * Inverts the draw matrix to go from view to picture pixels; with scale 0.452 and a left
     * offset of 48, a box edge at view x 93.2 maps to (93.2 - 48) / 0.452 = 100.
     */
    private CropInfo currentInfo() {
        Matrix invert = new Matrix();
        bitmapMatrix.invert(invert);
        RectF rect = new RectF(cropRect);
        invert.mapRect(rect);
        // Each edge is rounded on its own to the nearest pixel.
        Rect out = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        // Rounding can push an edge past the bitmap; clipping keeps the rect within the bitmap's
        // bounds for createBitmap.
        out.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new CropInfo(out, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Crops the picture to the box and reports it with the crop in picture pixels.
     */
    public void getCropResult(CropResultListener listener) {
        if (listener == null) {
            return;
        }
        // With no picture or no box yet, failure is reported rather than a null bitmap.
        if (bitmap == null || cropRect.isEmpty()) {
            listener.onCropFailed();
            return;
        }
        CropInfo info = currentInfo();
        // A box that rounds to zero width or height in picture pixels cannot be cut.
        if (info.cropRect.width() <= 0 || info.cropRect.height() <= 0) {
            listener.onCropFailed();
            return;
        }
        // createBitmap can throw on bad bounds or run out of memory on a large picture; both are
        // reported as failure.
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, info.cropRect.left, info.cropRect.top,
                    info.cropRect.width(), info.cropRect.height());
            listener.onCropSuccess(result, info);
        } catch (RuntimeException | OutOfMemoryError e) {
            listener.onCropFailed();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        // The even-odd fill of the picture rect and the box rect paints only the ring between
        // them, so the inside of the box stays undimmed.
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(imageRect, Path.Direction.CW);
        mask.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(cropRect, framePaint);
        // Thirds grid and corner marks.
        float w3 = cropRect.width() / 3f, h3 = cropRect.height() / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropRect.left + w3 * i, cropRect.top, cropRect.left + w3 * i, cropRect.bottom, maskPaint);
            canvas.drawLine(cropRect.left, cropRect.top + h3 * i, cropRect.right, cropRect.top + h3 * i, maskPaint);
        }
        // Corner marks are 16 dp long, but shrink to a third of the shorter side on small boxes.
        float len = Math.min(dp(16), Math.min(cropRect.width(), cropRect.height()) / 3f);
        // Each row is a corner point followed by the x and y directions that point into the box.
        float[][] corners = {{cropRect.left, cropRect.top, 1, 1}, {cropRect.right, cropRect.top, -1, 1},
                {cropRect.right, cropRect.bottom, -1, -1}, {cropRect.left, cropRect.bottom, 1, -1}};
        for (float[] c : corners) {
            canvas.drawLine(c[0], c[1], c[0] + c[2] * len, c[1], cornerPaint);
            canvas.drawLine(c[0], c[1], c[0], c[1] + c[3] * len, cornerPaint);
        }
    }

    /**
     * Corners are checked before the inside, so a touch near a corner resizes instead of moving;
     * when two corners are in reach, the first in order left-top, right-top, right-bottom,
     * left-bottom wins.
     */
    private int findCorner(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) return i;
        }
        return cropRect.contains(x, y) ? 4 : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while animating or with no picture leaves the touch to the views behind.
        if (bitmap == null || isAnimationRunning()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = findCorner(x, y);
                lastX = x;
                lastY = y;
                // Claims the gesture only when it starts on a corner or inside the box; otherwise
                // the view gets no further events of that gesture.
                return touchCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner == 4) {
                    // Each step is clamped so the box stops at the picture's edges: with 10 px
                    // left of the box and a drag of -30 px, dx becomes -10.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (touchCorner >= 0) {
                    resizeCorner(touchCorner, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                notifySize();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that nothing is dragged until the next ACTION_DOWN finds a corner.
                touchCorner = -1;
                return true;
            default:
                return true;
        }
    }

    public void setOnCropSizeChangeListener(OnCropSizeChangeListener listener) {
        this.sizeListener = listener;
        // Reports the present size at once, so a new listener need not wait for a change.
        notifySize();
    }

    private void notifySize() {
        // Nothing is reported until there is a picture, a layout and a box.
        if (sizeListener != null && bitmap != null && !cropRect.isEmpty() && !imageRect.isEmpty()) {
            sizeListener.onCropSizeChange(getCropWidth(), getCropHeight());
        }
    }

    /**
     * Same as {@link #getCropResult(CropResultListener)} for a callback told first that the crop
     * starts; a failed crop reports nothing more.
     */
    public void getCropResult(final CropResultCallback callback) {
        if (callback == null) {
            return;
        }
        // Sent before the crop is tried, so it is also sent when the crop then fails.
        callback.onCropStart();
        getCropResult(new CropResultListener() {
            @Override
            public void onCropFailed() {
            }

            @Override
            public void onCropSuccess(Bitmap result, CropInfo cropInfo) {
                callback.onCropResult(result, cropInfo);
            }
        });
    }

    public int getImageWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Width of the crop in picture pixels. */
    public int getCropWidth() {
        // Uses the rounded and clipped rect from currentInfo, so the value matches what
        // getCropResult would cut.
        return bitmap == null || cropRect.isEmpty() ? 0 : currentInfo().cropRect.width();
    }

    public int getCropHeight() {
        return bitmap == null || cropRect.isEmpty() ? 0 : currentInfo().cropRect.height();
    }

    /** The smallest crop side in picture pixels (the box's minimum on screen). */
    public int getMinCropPixel() {
        if (bitmap == null || imageRect.isEmpty()) {
            return 1;
        }
        // Scales minSize back to picture pixels: 144 view px on a picture 2000 px wide shown 904
        // px wide gives round(144 x 2000 / 904) = 319.
        return Math.max(1, Math.round(minSize * bitmap.getWidth() / imageRect.width()));
    }

    /**
     * Makes the crop width x height picture pixels around its centre (kept inside the picture).
     */
    public void setCropPixelSize(int width, int height) {
        if (bitmap == null || imageRect.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        animator.cancel();
        // View pixels per picture pixel; one factor serves both axes because fitBitmap scales both
        // axes alike.
        float scale = imageRect.width() / bitmap.getWidth();
        // A size larger than the picture is cut down to the picture.
        float w = Math.min(imageRect.width(), width * scale);
        float h = Math.min(imageRect.height(), height * scale);
        // Keeps the old box's centre, shifted just enough for the new box to stay inside the
        // picture.
        float cx = Math.max(imageRect.left + w / 2f, Math.min(imageRect.right - w / 2f, cropRect.centerX()));
        float cy = Math.max(imageRect.top + h / 2f, Math.min(imageRect.bottom - h / 2f, cropRect.centerY()));
        cropRect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        // A fixed ratio takes the new box's shape, while a free ratio stays free.
        if (cropRatio > 0) {
            cropRatio = w / h;
        }
        invalidate();
        notifySize();
    }

    /** With a free ratio: lock keeps the box's present shape, unlock frees it again. */
    public void lockRatio(boolean lock) {
        // Locks to the box's width over height, so a 300x200 box locks to 1.5; an empty box or an
        // unlock sets 0.
        cropRatio = lock && !cropRect.isEmpty() ? cropRect.width() / cropRect.height() : 0;
    }

    /** Turns the picture a quarter turn clockwise; the crop starts over on the new picture. */
    public void rotateRight() {
        transformBitmap(90, 1, 1);
    }

    /** Mirrors the picture top to bottom. */
    public void flipVertical() {
        transformBitmap(0, 1, -1);
    }

    /** Mirrors the picture left to right. */
    public void flipHorizontal() {
        transformBitmap(0, -1, 1);
    }

    private void transformBitmap(float degrees, float sx, float sy) {
        if (bitmap == null || isAnimationRunning()) {
            return;
        }
        // Rotation comes first, then a scale of -1 on one axis mirrors it; the flips use a
        // rotation of 0.
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        matrix.postScale(sx, sy);
        // createBitmap applies the matrix and returns a picture sized to the result, so 2000x1000
        // becomes 1000x2000 after rotateRight.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Emptied so that setBitmap builds a new box for the new picture at the current ratio.
        cropRect.setEmpty();
        setBitmap(result);
        notifySize();
    }

    /**
     * Moves one corner to the finger, keeping the opposite corner, the minimum size, the picture
     * bounds and (when fixed) the ratio.
     */
    private void resizeCorner(int corner, float x, float y) {
        // The corner opposite the touched one stays put: dragging corner 0, left-top, keeps the
        // right and bottom edges.
        float fixedX = corner == 0 || corner == 3 ? cropRect.right : cropRect.left;
        float fixedY = corner == 0 || corner == 1 ? cropRect.bottom : cropRect.top;
        // The signs point from the fixed corner toward the dragged one; -1 means toward the left
        // or the top.
        float signX = corner == 0 || corner == 3 ? -1 : 1;
        float signY = corner == 0 || corner == 1 ? -1 : 1;
        // Room from the fixed corner to the picture edge, in the direction of the drag.
        float maxW = signX < 0 ? fixedX - imageRect.left : imageRect.right - fixedX;
        float maxH = signY < 0 ? fixedY - imageRect.top : imageRect.bottom - fixedY;
        // The finger's distance is clamped between minSize and that room; a finger that crosses
        // the fixed corner gives a negative distance, minSize wins, and the box never flips.
        float w = Math.max(minSize, Math.min(maxW, (x - fixedX) * signX));
        float h = Math.max(minSize, Math.min(maxH, (y - fixedY) * signY));
        if (cropRatio > 0) {
            // Shrinks whichever side is too long for the ratio: w 400 and h 200 at ratio 1 give w
            // 200.
            if (w / h > cropRatio) {
                w = h * cropRatio;
            } else {
                h = w / cropRatio;
            }
            // Fitting to the ratio only shrinks a side, so these checks matter only when minSize
            // is larger than the room; they pull the box back inside the picture.
            if (w > maxW) {
                w = maxW;
                h = w / cropRatio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * cropRatio;
            }
        }
        // Rebuilds the box from the fixed corner; min and max keep left before right and top above
        // bottom whatever the signs.
        float otherX = fixedX + signX * w, otherY = fixedY + signY * h;
        cropRect.set(Math.min(fixedX, otherX), Math.min(fixedY, otherY), Math.max(fixedX, otherX), Math.max(fixedY, otherY));
    }
}
