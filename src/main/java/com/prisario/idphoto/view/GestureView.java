/*
 * Turns raw touches into drag, two-finger scale and rotate, tap and double-tap callbacks for
 * subclasses that override its empty hooks. onTouchEvent keeps the last position of each finger.
 * On every move it hands over the change since the previous event: a pixel offset for one finger,
 * or a scale factor and an angle about the old midpoint for two. setTranslation, setScale and
 * setRotate read these deltas from protected fields before onMove or onScaleRotate is called. Each
 * event ends with invalidate and is consumed, except a down that completes a double tap.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.photoeditor.utils.GestureMathUtils;

public abstract class GestureView extends View {

    /**
     * Running transform left for subclasses to maintain; nothing in this class writes these three
     * fields.
     */
    protected float[] currentTranslation = new float[2];
    protected float currentScale = 1.0f;
    protected float currentRotation = 0f;

    protected PointF fingerOnePoint = new PointF();
    protected PointF fingerTwoPoint = new PointF();

    /**
     * Per-event deltas, overwritten on each move and read by the set* hooks.
     */
    protected float dScale;
    protected float dTranslationX, dTranslationY;
    protected float dRotation;

    protected boolean touch;
    /**
     * True from the first down until a second finger arrives and not set back within the same
     * gesture, so the finger left after a pinch does not drag.
     */
    private boolean canDrag;

    /**
     * Time of the last single-tap down; a double tap does not update it.
     */
    private long lastClickTime;

    // Switches of the effect views' hooks (onScaleRotate, onDoubleClick); a long press has no
    // hook, so its switch is only kept.
    private boolean longClickEnabled = true;
    private boolean scaleRotateEnabled = true;
    private boolean doubleClickEnabled = true;
    // The sticker view's hooks: a touch that neither left the slop nor took a second finger ends
    // as onClick, one that took a second finger as onScaleRotateEnd.
    private float downX, downY;
    private boolean moved, scaled;

    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touch = true;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);

                canDrag = true;
                downX = fingerOnePoint.x;
                downY = fingerOnePoint.y;
                moved = false;
                scaled = false;
                onDown(false, fingerOnePoint.x, fingerOnePoint.y);

                // Downs less than 250 ms apart form a double tap: onDown has already run, then
                // doubleTap and, if enabled, onDoubleClick. Returning false declines the rest of
                // the gesture, so no up, click or invalidate follows. Downs at 1000 and 1200 ms
                // pair up, but a third at 1400 ms is compared with 1000 and counts as a single
                // tap.
                if (System.currentTimeMillis() - lastClickTime < 250) {
                    touch = false;
                    doubleTap();
                    if (doubleClickEnabled) {
                        onDoubleClick();
                    }
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);

                fingerTwoPoint.x = event.getX(1);
                fingerTwoPoint.y = event.getY(1);

                canDrag = false;
                scaled = true;
                // The second finger's position goes to onDown; setting scaled makes the touch end
                // in onScaleRotateEnd instead of onClick.
                onDown(true, fingerTwoPoint.x, fingerTwoPoint.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, not from the down point, and
                // only while dragging is still allowed.
                if (event.getPointerCount() == 1 && canDrag) {
                    dTranslationX = event.getX(0) - fingerOnePoint.x;
                    dTranslationY = event.getY(0) - fingerOnePoint.y;
                    setTranslation();
                    // Sticky: once the finger strays beyond the system touch slop from the down
                    // point, the touch cannot end as a click even if it returns.
                    moved |= Math.hypot(event.getX(0) - downX, event.getY(0) - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    onMove(dTranslationX, dTranslationY, event.getX(0), event.getY(0), fingerOnePoint.x, fingerOnePoint.y);
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);
                } else if (event.getPointerCount() == 2) {
                    dScale = GestureMathUtils.calculateScale(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // The pivot is the midpoint of the previous pair of points, taken before they
                    // are updated below.
                    setScale((fingerOnePoint.x + fingerTwoPoint.x) / 2f, (fingerOnePoint.y + fingerTwoPoint.y) / 2f);

                    dRotation = GestureMathUtils.calculateRotation(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    setRotate((fingerOnePoint.x + fingerTwoPoint.x) / 2f, (fingerOnePoint.y + fingerTwoPoint.y) / 2f);
                    if (scaleRotateEnabled) {
                        onScaleRotate(dScale, dRotation, (fingerOnePoint.x + fingerTwoPoint.x) / 2f, (fingerOnePoint.y + fingerTwoPoint.y) / 2f);
                    }

                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);

                    fingerTwoPoint.x = event.getX(1);
                    fingerTwoPoint.y = event.getY(1);
                }
                break;
            // A pinch ends in onScaleRotateEnd and a touch that never left the slop ends in
            // onClick; onMoveEnd follows in both cases.
            case MotionEvent.ACTION_UP:
                touch = false;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                if (scaled) {
                    onScaleRotateEnd();
                } else if (!moved) {
                    onClick();
                }
                onMoveEnd();
                break;
            // A cancelled touch never reports a click.
            case MotionEvent.ACTION_CANCEL:
                touch = false;
                if (scaled) {
                    onScaleRotateEnd();
                }
                onMoveEnd();
                break;
        }
        invalidate();
        return true;
    }

    public void setTranslation() {
    }

    public void setScale(float pivotX, float pivotY) {
    }

    public void setRotate(float pivotX, float pivotY) {
    }

    public void doubleTap() {
    }

    /** A finger went down (secondDown: the second finger). */
    public boolean onDown(boolean secondDown, float x, float y) {
        return true;
    }

    /** One finger moved by dx, dy to x, y from lastX, lastY. */
    public void onMove(float dx, float dy, float x, float y, float lastX, float lastY) {
    }

    /** The finger is lifted; {@link #getLastPoint()} is where. */
    public void onMoveEnd() {
    }

    /** Two fingers scaled by scale and turned by rotate degrees about px, py. */
    public void onScaleRotate(float scale, float rotate, float px, float py) {
    }

    public void onDoubleClick() {
    }

    /** A touch ended without moving past the slop or taking a second finger. */
    public void onClick() {
    }

    /** The last finger of a two-finger touch is lifted. */
    public void onScaleRotateEnd() {
    }

    /**
     * Returns the tracked PointF itself, so later events overwrite what a caller holds.
     */
    public PointF getLastPoint() {
        return fingerOnePoint;
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    public void setScaleRotateEnabled(boolean scaleRotateEnabled) {
        this.scaleRotateEnabled = scaleRotateEnabled;
    }

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }
}
