package com.prisario.photoeditor.ui.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One of the screen's menu containers (the bottom one or the overlay one) as {@link MenuController}
 * drives it: it holds the current menu's view at the menu's height and slides it by its bottom
 * margin (0 shown, minus the height hidden below the edge).
 */
class MenuContainer {
    private final FrameLayout container;
    boolean show;

    MenuContainer(FrameLayout container) {
        this.container = container;
    }

    void addView(View view, int height) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        setLayoutParams(-height);
    }

    void removeView() {
        container.removeAllViews();
    }

    void show() {
        container.setVisibility(View.VISIBLE);
    }

    void hide() {
        container.setVisibility(View.GONE);
    }

    /** Places the menu view offset pixels above its resting place (negative: below it). */
    void setLayoutParams(int offset) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.bottomMargin = offset;
            child.setLayoutParams(lp);
        }
    }
}
