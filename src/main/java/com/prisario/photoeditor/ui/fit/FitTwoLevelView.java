/*
 * Shows a second-level panel over the main menu with a circular reveal from the centre, and hides
 * it with the reverse animation on back. show adds the view, hides the main layout and grows the
 * reveal over 400 ms. handleBackPress notifies the listener, shrinks the reveal and removes the
 * view when the animation ends. closing is the shared flag that stops a second back press from
 * starting another close while one runs.
 */
package com.prisario.photoeditor.ui.fit;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

import com.lb.library.SimpleAnimatorListener;

import g4.BackPressListener;

public class FitTwoLevelView {
    private FrameLayout mainLayout;
    private FrameLayout container;
    private BackPressListener listener;
    private boolean closing;

    public FitTwoLevelView(FrameLayout container, FrameLayout main) {
        this.container = container;
        this.mainLayout = main;
        // Consume touches so they don't reach the views underneath
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void show(BackPressListener listener, View view) {
        this.listener = listener;
        container.addView(view);
        // INVISIBLE rather than GONE, so the main layout keeps its place in the layout while
        // hidden.
        mainLayout.setVisibility(View.INVISIBLE);

        // For example, with a width of 1080 the centre x is 540. The radius grows
        // from 0 to 1080.
        Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2,
                container.getHeight() / 2, 0, container.getWidth());
        animator.setDuration(400);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container becomes visible only as the reveal starts, so it never appears in
                // full before the animation.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
            }
        });
        animator.start();
    }

    public void showSubView(BackPressListener listener, View view) {
        show(listener, view);
    }

    public boolean handleBack() {
        return handleBackPress();
    }

    public boolean handleBackPress() {
        // Only the first child is closed.
        View view = container.getChildAt(0);
        if (view != null) {
            if (closing) {
                // Further presses during the close animation are consumed and ignored.
                return true;
            }
            closing = true;
            if (listener != null) {
                listener.onBackPressed();
            }

            // The reverse reveal shrinks the radius from the container width to 0 around the same
            // centre.
            Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2, container.getHeight() / 2,
                    container.getWidth(), 0);
            animator.setDuration(400);
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding and removal wait for the animation to end. The flag is then reset so
                    // the next back press can close again.
                    container.setVisibility(View.GONE);
                    container.removeView(view);
                    closing = false;
                    animation.removeListener(this);
                }
            });
            animator.start();

            // The main layout reappears at once beneath the shrinking panel, not after the
            // animation.
            mainLayout.setVisibility(View.VISIBLE);
            return true;
        }
        // With no child, back is not handled here.
        return false;
    }
}
