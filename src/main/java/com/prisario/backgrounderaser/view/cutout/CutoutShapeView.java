/*
 * Displays a photo through a fit-to-view matrix and draws a shape through a second matrix that
 * maps the shape path into photo pixels, so drawing concatenates both. Touch input arrives in view
 * pixels. It is turned into photo units through the display scale and the inverse display matrix
 * before it edits the shape matrix, and every edit refreshes the dashed frame rectangle. Setting a
 * photo rebuilds the display matrix and recentres any shape, while setShapeEntity keeps the
 * placement when an equal shape is passed again. cutoutBitmap reads the same shape matrix, so the
 * cut matches what was last drawn.
 */
package com.prisario.backgrounderaser.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

/**
 * Shows the original photo with a shape over it; one finger moves the shape, two fingers scale
 * and turn it. The shape matrix maps the shape's 100 by 100 box to photo pixels, so it stays valid
 * for the same photo at any view size. {@link #cutoutBitmap()} cuts the photo to the shape.
 */
public class CutoutShapeView extends View {
    /**
     * Side of the square that the shape path is taken to fill. The initial scale and the
     * minimum-size check both divide or multiply by it.
     */
    private static final float SHAPE_BOX = 100f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Maps photo pixels to view pixels with a 16dp margin. Its inverse turns a touch point into
     * the photo pixel under it, which is used as the pivot for pinch scaling and turning.
     */
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverseDisplayMatrix = new Matrix();
    /**
     * Maps shape path coordinates to photo pixels. getShapeMatrix returns this field itself, so a
     * caller that edits it must call setShapeFrameRect and invalidate for the frame and the
     * drawing to follow.
     */
    private final Matrix shapeMatrix = new Matrix();
    private final RectF shapeFrameRect = new RectF();

    private Bitmap originalBitmap;
    private ShapeEntity shapeEntity;
    private Path shapePath;

    /**
     * Previous touch position in view pixels: the single finger, or the midpoint of two fingers
     * during a pinch.
     */
    private float lastX, lastY;
    /**
     * Distance in pixels and angle in degrees between the first two pointers at the previous
     * event.
     */
    private float lastDistance, lastAngle;
    /**
     * True while two fingers drive the gesture; one-finger moves are ignored until it is cleared.
     */
    private boolean multiTouch;

    public CutoutShapeView(Context context) {
        this(context, null);
    }

    public CutoutShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimPaint.setColor(0x99000000);
        dimPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xCCFFFFFF);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        updateDisplayMatrix();
        if (shapeEntity != null) {
            resetShapeMatrix();
        }
        invalidate();
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    /**
     * Sets the shape (null for none). A new shape starts centred over the photo at 70% of its
     * shorter side; the same shape again keeps its position.
     */
    public void setShapeEntity(ShapeEntity entity) {
        // Shapes are compared with equals, so passing an equal shape again only rebuilds its path
        // and keeps the current placement. Switching to null counts as a change but needs no
        // reset.
        boolean changed = entity == null ? shapeEntity != null : !entity.equals(shapeEntity);
        shapeEntity = entity;
        shapePath = entity == null ? null : entity.createPath();
        if (changed && entity != null) {
            resetShapeMatrix();
        }
        setShapeFrameRect();
        invalidate();
    }

    public Matrix getShapeMatrix() {
        return shapeMatrix;
    }

    /**
     * Recomputes the frame drawn around the shape from the shape matrix.
     */
    public void setShapeFrameRect() {
        shapeFrameRect.setEmpty();
        if (shapePath != null) {
            // Bounds are taken from the transformed path, so a turned shape gets the axis-aligned
            // box around its rotated outline.
            Path mapped = new Path();
            shapePath.transform(shapeMatrix, mapped);
            mapped.computeBounds(shapeFrameRect, true);
        }
    }

    private void resetShapeMatrix() {
        shapeMatrix.reset();
        if (originalBitmap == null) {
            return;
        }
        // For example, a 1000 by 800 photo gives size 560 and scale 5.6, and the translation (220,
        // 120) centres the 560-pixel square.
        float size = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()) * 0.7f;
        float scale = size / SHAPE_BOX;
        shapeMatrix.setScale(scale, scale);
        shapeMatrix.postTranslate((originalBitmap.getWidth() - size) / 2f, (originalBitmap.getHeight() - size) / 2f);
        setShapeFrameRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    /**
     * With no photo or no size, the matrix stays the identity. If the view is too small for the
     * margins, the photo fits the whole view instead.
     */
    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (originalBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float margin = dp(16);
            RectF dst = new RectF(margin, margin, getWidth() - margin, getHeight() - margin);
            if (dst.width() <= 0 || dst.height() <= 0) {
                dst.set(0, 0, getWidth(), getHeight());
            }
            displayMatrix.setRectToRect(new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), dst, Matrix.ScaleToFit.CENTER);
        }
        // Inverted after every rebuild, so touch mapping follows the current fit.
        displayMatrix.invert(inverseDisplayMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null) {
            return;
        }
        // Uniform scale of the fit. Stroke widths and dash lengths are divided by it below, so
        // lines keep the same on-screen thickness. For example, at scale 0.5 a 1.5dp outline is
        // drawn 3dp wide in photo units.
        float scale = displayMatrix.mapRadius(1f);
        if (scale <= 0) {
            scale = 1f;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        if (shapePath != null) {
            Path mapped = new Path();
            shapePath.transform(shapeMatrix, mapped);
            // Everything outside the shape is dimmed.
            canvas.save();
            // The dim is clipped to the photo so the margin is not darkened; the inverse fill
            // covers everything outside the shape outline.
            canvas.clipRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            Path outside = new Path(mapped);
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(outside, dimPaint);
            canvas.restore();
            outlinePaint.setStrokeWidth(dp(1.5f) / scale);
            canvas.drawPath(mapped, outlinePaint);
            framePaint.setStrokeWidth(dp(1) / scale);
            framePaint.setPathEffect(new DashPathEffect(new float[]{dp(5) / scale, dp(4) / scale}, 0));
            canvas.drawRect(shapeFrameRect, framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when there is nothing to move.
        if (originalBitmap == null || shapePath == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            // Only the second finger starts a pinch; third and later fingers are ignored here. The
            // midpoint becomes the reference point, so the first two-finger move does not jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    multiTouch = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    float dist = distance(event);
                    float angle = angle(event);
                    float[] mid = new float[]{midX, midY};
                    // The midpoint is mapped into photo pixels to serve as the pivot for scaling
                    // and turning, since the shape matrix works in photo space.
                    inverseDisplayMatrix.mapPoints(mid);
                    translateInView(midX - lastX, midY - lastY);
                    if (lastDistance > 0 && dist > 0) {
                        float factor = dist / lastDistance;
                        // Current side of the shape box in photo pixels. For example, at 25 pixels
                        // a factor of 0.7 would give 17.5, so that scale step is skipped while the
                        // move and turn still apply.
                        float shapeSize = shapeMatrix.mapRadius(SHAPE_BOX);
                        // The shape stays at least 20 photo pixels wide.
                        if (shapeSize * factor >= 20f) {
                            shapeMatrix.postScale(factor, factor, mid[0], mid[1]);
                        }
                    }
                    shapeMatrix.postRotate(angle - lastAngle, mid[0], mid[1]);
                    // The reference values advance even when scaling was refused, so the next step
                    // measures only new finger motion.
                    lastDistance = dist;
                    lastAngle = angle;
                    lastX = midX;
                    lastY = midY;
                } else if (!multiTouch) {
                    translateInView(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setShapeFrameRect();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only when dropping from two fingers to one; with three or more fingers down, the
                // pinch goes on.
                if (event.getPointerCount() <= 2) {
                    // Continue with the finger that stays down as a plain move.
                    multiTouch = false;
                    // getActionIndex is the finger going up, so the other of the first two indices
                    // is kept. Its position becomes the start of the following one-finger move.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                break;
        }
        return true;
    }

    /**
     * View-pixel motion becomes photo-pixel motion by dividing by the fit scale. For example, at
     * scale 0.5 a 10 pixel drag moves the shape 20 photo pixels.
     */
    private void translateInView(float dx, float dy) {
        float scale = displayMatrix.mapRadius(1f);
        if (scale <= 0) {
            return;
        }
        shapeMatrix.postTranslate(dx / scale, dy / scale);
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Angle in degrees of the line from the first pointer to the second; the change between events
     * is the turn applied.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * The photo cut to the shape: a bitmap of the shape's bounds inside the photo, transparent
     * outside the outline. Without a shape it is a copy of the whole photo; a shape moved fully off
     * the photo gives null.
     */
    public Bitmap cutoutBitmap() {
        if (originalBitmap == null) {
            return null;
        }
        if (shapePath == null) {
            return originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Path mapped = new Path();
        shapePath.transform(shapeMatrix, mapped);
        RectF bounds = new RectF();
        mapped.computeBounds(bounds, true);
        // Bounds are rounded outwards so the anti-aliased edge of the shape is not cut, then
        // clipped to the photo; no overlap gives null.
        Rect area = new Rect((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        if (!area.intersect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()) || area.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting the canvas by the area's corner lets the path and photo be drawn in photo
        // coordinates while landing in the smaller result bitmap.
        canvas.translate(-area.left, -area.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // The filled shape acts as a coverage mask. Only its alpha matters, including the partial
        // alpha along anti-aliased edges.
        canvas.drawPath(mapped, paint);
        Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the photo's pixels only where the mask has alpha, scaled by that alpha, so
        // the result is transparent outside the outline.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, imagePaint);
        return result;
    }
}
