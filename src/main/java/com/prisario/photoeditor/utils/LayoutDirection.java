package com.prisario.photoeditor.utils;

import android.content.Context;
import android.view.View;

/**
 * Layout direction questions.
 */
public final class LayoutDirection {

    private LayoutDirection() {
    }

    /** True when the default locale writes right to left. */
    public static boolean isLocaleRtl() {
        return android.text.TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** True when the context's configuration lays out right to left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
