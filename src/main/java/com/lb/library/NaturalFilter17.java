package com.lb.library;

import android.content.res.ColorStateList;

/**
 * Colour state lists of the editor pages.
 */
public final class NaturalFilter17 {

    private NaturalFilter17() {
    }

    /** enabled while the view is enabled, disabled otherwise. */
    public static ColorStateList createEnabledColorStateList(int enabled, int disabled) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }
}
