/*
 * Hosts at most one cutout menu panel inside a FrameLayout. setMenu swaps root views and calls
 * onHide on the outgoing panel and onShow on the incoming one.
 */
package com.prisario.photoeditor.ui.cutout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.backgrounderaser.activity.CutoutActivity;

import photo.editor.background.eraser.R;

public class MenuContainer {
    private final CutoutActivity activity;
    private final FrameLayout container;
    private CutoutMenu2 menu;

    public MenuContainer(CutoutActivity activity) {
        this.activity = activity;
        container = activity.findViewById(R.id.menu_container);
        // Consumes every touch, so taps on empty parts of the panel do not reach the views
        // underneath.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void setMenu(CutoutMenu2 menu) {
        // Passing null clears the panel and hides the container; it does nothing when no panel is
        // set.
        if (menu == null) {
            if (this.menu == null) {
                return;
            }
            container.setVisibility(View.GONE);
            container.removeAllViews();
            this.menu.onHide();
            menu = null;
        } else {
            // Setting the same panel again returns early, so onShow is not called twice.
            if (this.menu != null && this.menu == menu) {
                return;
            }
            if (this.menu != null) {
                container.removeAllViews();
                this.menu.onHide();
            }
            View rootView = menu.getRootView();
            container.addView(rootView, 0);
            container.setVisibility(View.VISIBLE);
            menu.onShow();
        }
        // Records the current panel, which is null after a clear.
        this.menu = menu;
    }
}
