package com.prisario.photoeditor.view.gesture;

/** Two-finger pinch, as ScaleGestureDetector reports it. */
public interface OnScaleListener {
    void onScale(ScaleGestureDetector detector);

    void onScaleBegin(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);
}
