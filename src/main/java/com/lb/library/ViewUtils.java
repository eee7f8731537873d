package com.lb.library;

import android.view.View;

/** View helpers of the ID-photo screens. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Makes the placeholder view as tall as the status bar, so what follows sits below it. */
    public static void applyStatusBarPadding(View view) {
        StatusBarUtil.applyStatusBarHeight(view);
    }
}
