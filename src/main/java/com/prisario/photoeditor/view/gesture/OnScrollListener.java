package com.prisario.photoeditor.view.gesture;

import android.view.MotionEvent;

/** One-finger drag: distances are the previous position minus the current one. */
public interface OnScrollListener {
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
