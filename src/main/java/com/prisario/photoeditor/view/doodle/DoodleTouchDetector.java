/*
 * Maps raw MotionEvents onto the listener's begin, scroll and end calls. The stroking flag makes
 * sure a stroke gets at most one end call and that moves after the end are dropped.
 */
package com.prisario.photoeditor.view.doodle;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Hands one finger's touches to the gesture listener; a second finger ends the stroke.
 */
public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener listener;
    /**
     * True from ACTION_DOWN until the stroke ends; moves that arrive while it is false are
     * ignored.
     */
    private boolean stroking;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroking = true;
                listener.onScrollBegin(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroking) {
                    listener.onScroll(event);
                }
                break;
            // A second finger ends the stroke at once. Later moves of the remaining finger are
            // then dropped until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroking) {
                    stroking = false;
                    listener.onScrollEnd(event);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
