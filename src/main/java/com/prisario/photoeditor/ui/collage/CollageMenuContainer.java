/*
 * Hosts a submenu view in a ViewGroup. attachMenu adds the view, keeps its back listener and shows
 * the container. closeTopMenu notifies that listener, hides the container and removes the first
 * child.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;

import g4.BackPressListener;

public class CollageMenuContainer {
    private ViewGroup container;
    private BackPressListener backListener;

    public CollageMenuContainer(ViewGroup container) {
        this.container = container;
    }

    public void attachMenu(BackPressListener listener, View recyclerView) {
        this.backListener = listener;
        container.addView(recyclerView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the container is empty, which lets callers such as
     * CollageBgGroupPager.onBackPressed fall back to their own handling.
     */
    public boolean closeTopMenu() {
        View child = container.getChildAt(0);
        if (child != null) {
            if (backListener != null)
                backListener.onBackPressed();
            container.setVisibility(View.GONE);
            container.removeView(child);
            return true;
        }
        return false;
    }
}
