/*
 * Wraps a ViewGroup that hosts a menu view together with its back-press listener. show adds and
 * reveals the view, and closeTopView notifies the listener, hides the container and removes the
 * first child.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;

public class FreestyleMenuContainer {

    private ViewGroup container;
    private g4.BackPressListener listener;

    public FreestyleMenuContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public void show(g4.BackPressListener backPressListener, View view) {
        listener = backPressListener;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public boolean closeTopView() {
        View childAt = container.getChildAt(0);
        // An empty container returns false, so the caller's own back handling runs.
        if (childAt == null) {
            return false;
        }
        if (listener != null) {
            listener.onBackPressed();
        }
        container.setVisibility(View.GONE);
        container.removeView(childAt);
        return true;
    }
}
