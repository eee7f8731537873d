/*
 * Hosts at most one BaseMenu at a time in a FrameLayout of the cutout activity, swapping the root
 * views and calling the menus' lifecycle hooks. The container consumes every touch, so touches
 * never pass through to the views beneath it.
 */
package com.prisario.idphoto.ui.cutout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.idphoto.activity.CutoutActivity;

import res.IdRes;

public class MenuContainer {

    public final CutoutActivity activity;
    public final FrameLayout container;
    public BaseMenu menu;

    public MenuContainer(CutoutActivity activity) {
        this.activity = activity;
        this.container = activity.findViewById(IdRes.x4);
        // Consume touches so they don't reach the views beneath the menu
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public BaseMenu getMenu() {
        return menu;
    }

    /**
     * A null argument hides and clears the current menu. A different instance replaces it. Passing
     * the instance already shown does nothing, so its hooks are not called again.
     */
    public void showMenu(BaseMenu menu) {
        if (menu == null) {
            if (this.menu != null) {
                this.container.setVisibility(View.GONE);
                this.container.removeAllViews();
                // onHide runs after the menu's view has been detached and before the field is
                // cleared.
                this.menu.onHide();
                this.menu = null;
            }
        } else if (this.menu == null || this.menu != menu) {
            if (this.menu != null) {
                this.container.removeAllViews();
                this.menu.onHide();
            }
            // The earlier removeAllViews leaves the new root as the container's only child.
            this.container.addView(menu.getRootView(), 0);
            this.container.setVisibility(View.VISIBLE);
            // onShow runs before onThemeChanged, and the field is set only after both hooks
            // return.
            menu.onShow();
            menu.onThemeChanged();
            this.menu = menu;
        }
    }

}
