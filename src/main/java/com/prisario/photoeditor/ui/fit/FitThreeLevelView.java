/*
 * Hosts a view in an overlay layer that blocks touches below it, and removes that view on back.
 * show stores the back listener and reveals the layer, and handleBackPress notifies the listener,
 * hides the layer and removes its first child.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import g4.BackPressListener;

public class FitThreeLevelView {
    private FrameLayout frameLayout;
    private BackPressListener listener;

    public FitThreeLevelView(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        // Consume touches so they don't reach the views underneath
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The listener is kept for the next back press. Each call adds one more child view.
     */
    public void show(BackPressListener listener, View view) {
        this.listener = listener;
        frameLayout.addView(view);
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void attachChildView(BackPressListener listener, View view) {
        show(listener, view);
    }

    public boolean handleBack() {
        return handleBackPress();
    }

    public boolean handleBackPress() {
        // Only the first child is checked and removed. With no child, it returns false so the
        // caller handles back.
        View view = frameLayout.getChildAt(0);
        if (view != null) {
            if (listener != null) {
                // The listener runs before the view is removed, while it is still attached.
                listener.onBackPressed();
            }
            frameLayout.setVisibility(View.GONE);
            frameLayout.removeView(view);
            return true;
        }
        return false;
    }
}
