/*
 * A settable flag switches the layout between normal FrameLayout dispatch and taking every touch
 * for itself.
 */
package com.welmerix.common.view.intercept;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that, while intercepting, keeps every touch from its children and swallows it.
 */
public class InterceptFrameLayout extends FrameLayout {
    /**
     * False at construction, so the layout starts with normal dispatch.
     */
    private boolean interceptEvent;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }

    public boolean isInterceptEvent() {
        return interceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true also makes a child that is already in a gesture receive ACTION_CANCEL, as
        // the framework does when a parent starts intercepting.
        return interceptEvent || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the rest of the gesture keeps coming here and
        // nothing acts on it.
        return interceptEvent || super.onTouchEvent(event);
    }
}
