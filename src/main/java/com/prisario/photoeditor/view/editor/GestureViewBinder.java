/*
 * Turns the touches on one view into changes of another view's translation, scale and rotation,
 * each allowed by its own flag. bindGestures installs a touch listener that consumes every event
 * and passes it to the binder. The binder keeps the last finger position, plus the distance and
 * angle between the first two fingers, and each move applies only the change since the previous
 * event.
 */
package com.prisario.photoeditor.view.editor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touches on a gesture layer move, zoom and turn another view (through its translation,
 * scale and rotation): one finger drags, two fingers pinch and turn.
 */
public class GestureViewBinder {
    private final View target;
    private final boolean scaleEnabled;
    private final boolean translateEnabled;
    private final boolean rotateEnabled;
    /**
     * Last single-finger position, and last distance and angle of the first two fingers, all in
     * the gesture view's coordinates.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    private GestureViewBinder(View target, boolean scale, boolean translate, boolean rotate) {
        this.target = target;
        this.scaleEnabled = scale;
        this.translateEnabled = translate;
        this.rotateEnabled = rotate;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static GestureViewBinder bindGestures(View gestureView, View target, boolean scale, boolean translate, boolean rotate) {
        final GestureViewBinder binder = new GestureViewBinder(target, scale, translate, rotate);
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                binder.onTouch(event);
                // Consuming the down event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
        return binder;
    }

    private void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Start each one- or two-finger phase from where the fingers are now.
                lastDistance = event.getPointerCount() >= 2 ? distance(event) : 0;
                lastAngle = event.getPointerCount() >= 2 ? angle(event) : 0;
                // The anchor is a finger other than the one going down or up, so a lifted finger's
                // spot is never used for the next drag.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (translateEnabled) {
                        target.setTranslationX(target.getTranslationX() + event.getX() - lastX);
                        target.setTranslationY(target.getTranslationY() + event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    float distance = distance(event);
                    float angle = angle(event);
                    // The lastDistance > 0 check avoids dividing by zero when fingers coincide.
                    // Example: fingers 100 px apart moving to 150 px multiply the scale by 1.5,
                    // and these factors build up across moves.
                    if (scaleEnabled && lastDistance > 0) {
                        float scale = target.getScaleX() * distance / lastDistance;
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                    }
                    if (rotateEnabled) {
                        // atan2 gives the angle in degrees, from -180 to 180, of the line from the
                        // first finger to the second; only the change is added, so 30 to 40 turns
                        // the view by 10.
                        target.setRotation(target.getRotation() + angle - lastAngle);
                    }
                    lastDistance = distance;
                    lastAngle = angle;
                }
                break;
            default:
                break;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
