/*
 * Shows an overlay view inside a ViewGroup together with a back listener. popView runs that
 * listener, hides the container and removes the view.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.view.ViewGroup;

import g4.BackPressListener;

public class OverlayContainer {

    private ViewGroup container;
    private BackPressListener backListener;

    public OverlayContainer(ViewGroup container) {
        this.container = container;
    }

    public void show(BackPressListener backListener, View view) {
        this.backListener = backListener;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Only child 0 is removed. Returns true when a view was removed, so the caller knows back was
     * handled. The listener is kept after the pop.
     */
    public boolean popView() {
        View view = container.getChildAt(0);
        if (view != null) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(view);
            return true;
        }
        return false;
    }
}
