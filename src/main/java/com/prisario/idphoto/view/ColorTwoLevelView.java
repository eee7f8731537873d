/*
 * Shows one secondary view in a full-size overlay container over a main view, using a circular
 * reveal from the container's centre to open it and the reverse to close it. show() replaces
 * whatever the container holds, hides the main view and expands the container. hide() notifies the
 * stored BackPressListener, shrinks the container and removes the view when the animation ends.
 * isShowing() is based on the container's child count and isHiding() on a flag that is set only
 * while the closing animation runs, so callers can tell an open overlay from one that is still
 * collapsing.
 */
package com.prisario.idphoto.view;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import g4.BackPressListener;

import com.lb.library.SimpleAnimatorListener;

public class ColorTwoLevelView {
    public FrameLayout container;
    public View mainView;
    public BackPressListener callback;
    public boolean hiding = false;

    public ColorTwoLevelView(FrameLayout container, View mainView) {
        this.container = container;
        this.mainView = mainView;
        // Consuming every touch on the container keeps taps from passing through the overlay to
        // the views beneath it.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void show(BackPressListener callback, View view) {
        this.callback = callback;
        // Only one view is kept in the container at a time, which is what lets isShowing() rely on
        // the child count.
        container.removeAllViews();
        container.addView(view);
        mainView.setVisibility(View.INVISIBLE);
        // The reveal's radius grows from 0 to the container's width, starting at its centre.
        Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2, container.getHeight() / 2, 0, container.getWidth());
        animator.setDuration(400);
        animator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The container becomes visible only when the reveal starts, so it does not flash
                // at full size first.
                getContainer().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
            }
        });
        animator.start();
    }

    private FrameLayout getContainer() {
        return container;
    }

    /**
     * This stays true while the closing animation runs, because the view is removed only in
     * onAnimationEnd.
     */
    public boolean isShowing() {
        return container.getChildCount() > 0;
    }

    public boolean isHiding() {
        return hiding;
    }

    public boolean hide() {
        // With nothing shown there is no child, so hide() returns false and does nothing; callers
        // can then handle the back press themselves.
        View hideView = container.getChildAt(0);
        if (hideView == null) {
            return false;
        }
        // The listener is told before the collapse animation starts, not after it finishes.
        if (callback != null) {
            callback.onBackPressed();
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2, container.getHeight() / 2, container.getWidth(), 0);
        animator.setDuration(400);
        animator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                setHiding(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the collapse ends, the container is set to GONE and the captured view is
                // removed, so isShowing() turns false at this point.
                getContainer().setVisibility(View.GONE);
                getContainer().removeView(hideView);
                animation.removeListener(this);
                setHiding(false);
            }
        });
        animator.start();
        // The main view is restored right away, underneath the overlay that is still shrinking.
        mainView.setVisibility(View.VISIBLE);
        return true;
    }

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }
}
