package com.prisario.photoeditor.view.doodle;

import android.view.MotionEvent;

/**
 * Turns one finger's touches into a stroke on the doodle board.
 */
public class DoodleOnTouchGestureListener {
    private final DoodleView doodleView;

    /**
     * selectionListener: strokes are not selected here, so it may be null.
     */
    public DoodleOnTouchGestureListener(DoodleView doodleView, Object selectionListener) {
        this.doodleView = doodleView;
    }

    public void onScrollBegin(MotionEvent event) {
        doodleView.startStroke(event.getX(), event.getY());
    }

    public void onScroll(MotionEvent event) {
        doodleView.moveStroke(event.getX(), event.getY());
    }

    public void onScrollEnd(MotionEvent event) {
        doodleView.endStroke(event.getX(), event.getY());
    }
}
