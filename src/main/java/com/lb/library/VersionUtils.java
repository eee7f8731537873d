package com.lb.library;

import android.os.Build;

/** Android version checks. */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** True when the device runs the given API level or later. */
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
