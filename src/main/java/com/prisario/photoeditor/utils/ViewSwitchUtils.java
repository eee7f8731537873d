package com.prisario.photoeditor.utils;

import android.view.View;

/**
 * Swaps two views that share one place (the filter-set list and the filter list of a set): the
 * one showing is hidden and the other shown, with a short cross-fade.
 */
public final class ViewSwitchUtils {
    private static final long DURATION = 150;

    private ViewSwitchUtils() {
    }

    public static void toggleViews(View first, View second) {
        boolean showFirst = first.getVisibility() != View.VISIBLE;
        View in = showFirst ? first : second;
        View out = showFirst ? second : first;
        out.animate().cancel();
        out.setVisibility(View.GONE);
        out.setAlpha(1f);
        in.animate().cancel();
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void switchView(View first, View second) {
        toggleViews(first, second);
    }

    public static void switchViews(View first, View second) {
        toggleViews(first, second);
    }
}
