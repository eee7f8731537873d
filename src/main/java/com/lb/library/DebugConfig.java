package com.lb.library;

import android.util.Log;

/** Debug switch of the library: logging only happens while it is on. */
public final class DebugConfig {

    public static boolean DEBUG = false;
    public static boolean enabled = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean debug = DEBUG;

    private DebugConfig() {
    }

    public static void setDebug(boolean value) {
        DEBUG = value;
        enabled = value;
        isDebug = value;
        debug = value;
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
