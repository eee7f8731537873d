/*
 * Merges three gestures read from one touch stream: onTouchEvent hands each event first to the
 * pinch detector, then works out the twist from the first two pointers, then passes it to
 * Android's GestureDetector for one-finger drags. Each listener is optional and can be set or
 * replaced at any time. The only state kept between events is lastAngle, the previous angle of the
 * two-finger line, which is what turns absolute angles into per-move deltas.
 */
package com.prisario.photoeditor.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One detector for a drag (one finger, Android's GestureDetector), a pinch (ScaleGestureDetector)
 * and a twist (the angle of the line between the first two fingers).
 */
public class CustomGestureDetector {
    private final GestureDetector scrollDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnScrollListener scrollListener;
    private OnScaleListener scaleListener;
    private OnRotateListener rotateListener;
    private float lastAngle = Float.NaN;

    public CustomGestureDetector(Context context) {
        scrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed for GestureDetector to keep tracking the
                // sequence and later report onScroll.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The pointer check keeps a two-finger pinch or twist from also moving the item as
                // a drag.
                if (scrollListener != null && e2.getPointerCount() == 1) {
                    scrollListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScale(detector);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleBegin(detector);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleEnd(detector);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.scaleListener = listener;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.rotateListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() >= 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Angle in degrees of the line from pointer 0 to pointer 1, in the range -180..180.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastAngle) && rotateListener != null) {
                float delta = angle - lastAngle;
                // Wraps the delta across the -180/180 seam; for example, last 170 and now -175
                // gives -345, which becomes +15.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                rotateListener.onRotate(delta);
            }
            lastAngle = angle;
        } else {
            // Any event other than a two-finger move clears the angle, so the first move after
            // fingers change reports nothing rather than a jump.
            lastAngle = Float.NaN;
        }
        scrollDetector.onTouchEvent(event);
        return true;
    }
}
