package com.prisario.photoeditor.view.gesture;

/** Two-finger twist: degrees turned since the last report (clockwise positive). */
public interface OnRotateListener {
    void onRotate(float rotationDegrees);
}
