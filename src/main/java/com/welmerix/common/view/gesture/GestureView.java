package com.welmerix.common.view.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A view that turns its touches into gesture callbacks: a down (repeated when a second finger
 * lands), moves with the step from the last point, a two-finger scale and rotation about the
 * fingers' midpoint, and at the end a click, a double click or the end of the move or pinch.
 * getLastPoint() is the point of the previous event while onMove runs, and the last point after.
 */
public class GestureView extends View {
    private final PointF lastPoint = new PointF();
    private final int touchSlop;
    private boolean longClickEnabled = true;
    private boolean scaleRotateEnabled = true;
    private boolean doubleClickEnabled = true;
    private boolean moved;
    private boolean scaling;
    private float downX, downY;
    private float lastDistance, lastAngle;
    private long lastClickTime;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLongClickEnabled(boolean enabled) {
        longClickEnabled = enabled;
    }

    public void setScaleRotateEnabled(boolean enabled) {
        scaleRotateEnabled = enabled;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public PointF getLastPoint() {
        return lastPoint;
    }

    public boolean onDown(boolean repeated, float x, float y) {
        return true;
    }

    public void onMove(float deltaX, float deltaY, float lastX, float lastY, float x, float y) {
    }

    public void onMoveEnd() {
    }

    public void onScaleRotate(float scale, float angle, float x, float y) {
    }

    public void onScaleRotateEnd() {
    }

    public void onClick() {
    }

    public void onDoubleClick() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                scaling = false;
                downX = x;
                downY = y;
                lastPoint.set(x, y);
                return onDown(false, x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (scaleRotateEnabled && event.getPointerCount() == 2) {
                    if (moved) {
                        onMoveEnd();
                    }
                    scaling = true;
                    moved = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    onDown(true, (x + event.getX(1)) / 2f, (y + event.getY(1)) / 2f);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    if (lastDistance > 0) {
                        onScaleRotate(distance / lastDistance, angle - lastAngle, (x + event.getX(1)) / 2f, (y + event.getY(1)) / 2f);
                    }
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (!scaling) {
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    onMove(x - lastPoint.x, y - lastPoint.y, lastPoint.x, lastPoint.y, x, y);
                    lastPoint.set(x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaling) {
                    onScaleRotateEnd();
                } else if (moved) {
                    onMoveEnd();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    long now = event.getEventTime();
                    if (doubleClickEnabled && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        lastClickTime = 0;
                        onDoubleClick();
                    } else {
                        lastClickTime = now;
                        onClick();
                    }
                }
                scaling = false;
                moved = false;
                return true;
            default:
                return false;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
