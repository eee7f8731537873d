/*
 * Routes each touch event to a private GestureView, whose overridden callbacks are all passed back
 * to this layout's own overridable methods, so a subclass reacts to gestures by overriding them
 * here. The two setters change the detector's options directly.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.idphoto.view.GestureView;

/**
 * A frame layout that turns its touches into the gesture callbacks of {@link GestureView} (down,
 * move, two-finger scale and rotation, click, double click); the ID photo's GestureView does the
 * detecting.
 */
public class GestureFrameLayout extends FrameLayout {

    /**
     * Not added to this layout as a child; it is used only for its onTouchEvent and the callbacks
     * below.
     */
    private final GestureView detector;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new GestureView(context) {
            @Override
            public boolean onDown(boolean repeated, float x, float y) {
                // The layout's answer is returned to the detector unchanged.
                return GestureFrameLayout.this.onDown(repeated, x, y);
            }

            @Override
            public void onMove(float dx, float dy, float x, float y, float lastX, float lastY) {
                GestureFrameLayout.this.onMove(dx, dy, x, y, lastX, lastY);
            }

            @Override
            public void onMoveEnd() {
                GestureFrameLayout.this.onMoveEnd();
            }

            @Override
            public void onScaleRotate(float scale, float angle, float x, float y) {
                GestureFrameLayout.this.onScaleRotate(scale, angle, x, y);
            }

            @Override
            public void onScaleRotateEnd() {
                GestureFrameLayout.this.onScaleRotateEnd();
            }

            @Override
            public void onClick() {
                GestureFrameLayout.this.onClick();
            }

            @Override
            public void onDoubleClick() {
                GestureFrameLayout.this.onDoubleClick();
            }
        };
    }

    public void setDoubleClickEnabled(boolean enabled) {
        // Both setters only forward; the layout keeps no copy of the flags.
        detector.setDoubleClickEnabled(enabled);
    }

    public void setScaleRotateEnabled(boolean enabled) {
        detector.setScaleRotateEnabled(enabled);
    }

    /**
     * Returns true by default; a subclass that returns false hands that result back to the
     * detector as its onDown answer.
     */
    public boolean onDown(boolean repeated, float x, float y) {
        return true;
    }

    /** One finger moved by dx, dy to x, y from lastX, lastY. */
    public void onMove(float dx, float dy, float x, float y, float lastX, float lastY) {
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
        // Touches arrive here only when no child consumed them, since onInterceptTouchEvent is not
        // overridden; the detector's result decides whether the rest of the gesture comes to this
        // view.
        return detector.onTouchEvent(event);
    }
}
