package com.lb.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Status and navigation bar visibility, colours and icon tint, and room for the status bar. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    private static WindowInsetsControllerCompat controller(Window window) {
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    public static void setNavigationBarHidden(Activity activity, boolean hidden) {
        if (activity != null && activity.getWindow() != null) {
            setNavigationBarHidden(activity.getWindow(), hidden);
        }
    }

    /** Hidden bars come back for a moment when the user swipes from the edge. */
    public static void setNavigationBarHidden(Window window, boolean hidden) {
        setBarsHidden(window, WindowInsetsCompat.Type.navigationBars(), hidden);
    }

    public static void setStatusBarHidden(Window window, boolean hidden) {
        setBarsHidden(window, WindowInsetsCompat.Type.statusBars(), hidden);
    }

    private static void setBarsHidden(Window window, int types, boolean hidden) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = controller(window);
        if (controller == null) {
            return;
        }
        if (hidden) {
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(types);
        } else {
            controller.show(types);
        }
    }

    /** With {@code fullScreen} the content is laid out behind the status and navigation bars. */
    public static void setFullScreenLayout(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        WindowCompat.setDecorFitsSystemWindows(window, !fullScreen);
    }

    /**
     * Bar colours and icon tint: {@code blackStatusIcon} draws dark status bar icons (for light
     * content); the navigation bar is only touched when {@code applyNavigationBar} is true.
     */
    public static void applySystemBarStyle(Window window, boolean blackStatusIcon, int statusBarColor,
                                           boolean applyNavigationBar, boolean blackNavigationIcon,
                                           int navigationBarColor) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        WindowInsetsControllerCompat controller = controller(window);
        if (controller != null) {
            controller.setAppearanceLightStatusBars(blackStatusIcon);
        }
        if (applyNavigationBar) {
            window.setNavigationBarColor(navigationBarColor);
            if (controller != null) {
                controller.setAppearanceLightNavigationBars(blackNavigationIcon);
            }
        }
    }

    /** Adds the status bar height to the view's top padding. */
    public static void setTopPadding(View view) {
        if (view == null) {
            return;
        }
        int height = DeviceUtils.getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Makes the (placeholder) view exactly as tall as the status bar. */
    public static void applyStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        int height = DeviceUtils.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void fitStatusBarHeight(View view) {
        applyStatusBarHeight(view);
    }

    /** Shows the navigation bar (visible) or hides it. */
    public static void setNavigationBarVisible(Activity activity, boolean visible) {
        setNavigationBarHidden(activity, !visible);
    }
}
