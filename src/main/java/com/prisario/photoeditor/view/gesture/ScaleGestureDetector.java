/*
 * Detects a pinch from pointers 0 and 1 of every event passed to onTouchEvent. It moves from idle,
 * to armed once initialSpan records a starting span, to in progress once the span has moved past
 * the slop. The listener reads the scale factor and focus from the getters during its callbacks.
 */
package com.prisario.photoeditor.view.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two-finger pinch detector. A pinch begins once the fingers' span has changed by more than the
 * slop and both fingers are at least the span threshold apart; then every move reports the scale
 * factor since the last report (current span / previous span) around the fingers' focus.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final OnScaleGestureListener listener;
    private int slop;
    private int spanThreshold;
    private boolean inProgress;
    private float initialSpan;
    private float prevSpan;
    private float currSpan;
    private float focusX;
    private float focusY;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
        // The slop is twice the system touch slop and also serves as the default minimum span.
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.spanThreshold = slop;
    }

    public void setSlop(int slop) {
        this.slop = slop;
    }

    public void setSpanThreshold(int spanThreshold) {
        this.spanThreshold = spanThreshold;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        // A pointer up with three or more fingers still leaves two, so only a lift down to one
        // finger ends the pinch.
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && count <= 2);
        if (ending || count < 2) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
            }
            // A zero initialSpan makes the next two-finger event re-arm from its own span.
            initialSpan = 0;
            return true;
        }
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
        float span = (float) Math.hypot(x1 - x0, y1 - y0);
        // A newly added finger re-bases all spans, so the pinch is measured from here.
        if (action == MotionEvent.ACTION_POINTER_DOWN || initialSpan == 0) {
            initialSpan = prevSpan = currSpan = span;
            return true;
        }
        if (!inProgress) {
            // For example, with a slop of 16 and an initial span of 200, the pinch begins above
            // 216 or below 184.
            if (Math.abs(span - initialSpan) > slop && span >= spanThreshold) {
                prevSpan = currSpan = span;
                // If onScaleBegin returns false, the detector stays armed and tests again on the
                // next move.
                inProgress = listener.onScaleBegin(this);
            }
            return true;
        }
        currSpan = span;
        // prevSpan advances only when onScale returns true, so after a false return the next
        // factor covers both moves.
        if (listener.onScale(this)) {
            prevSpan = currSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getScaleFactor() {
        // For example, a span going from 200 to 220 gives 1.1; a zero prevSpan gives 1.
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
