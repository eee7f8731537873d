package com.lb.library;

import android.os.SystemClock;

/** Drops a click that follows the previous accepted one too closely (double taps). */
public final class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    private ClickUtil() {
    }

    /** True, and the time is recorded, if no click was accepted in the last 500 ms. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return canClick();
    }

    public static boolean isClickable() {
        return canClick();
    }

    public static boolean isNotFastClick() {
        return canClick();
    }

    public static boolean isValidClick() {
        return canClick();
    }
}
