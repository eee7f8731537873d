package com.lb.library;

import android.app.Activity;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Navigation bar styling. */
public final class NavigationBarUtil {
    private NavigationBarUtil() {
    }

    /** Dark navigation bar icons (for a light bar) when light is true. */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(light);
        }
    }
}
