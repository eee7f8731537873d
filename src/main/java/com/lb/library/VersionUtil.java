package com.lb.library;

import android.os.Build;

/** Checks of the Android version the app runs on. */
public final class VersionUtil {
    private VersionUtil() {
    }

    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
