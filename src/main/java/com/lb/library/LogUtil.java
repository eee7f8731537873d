/*
 * Static wrappers over android.util.Log: d and log write at debug level, info at info level, and
 * logError and logException at error level. The Throwable forms also pass the stack trace to
 * logcat.
 */
package com.lb.library;

import android.util.Log;

/**
 * Debug logging under the names the callers use; each writes to logcat.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log is never handed a null
        // string.
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, Throwable e) {
        Log.d(tag, String.valueOf(e), e);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
