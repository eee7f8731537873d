package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/** One shared handler on the main thread. */
public final class MainHandler extends Handler {

    private static volatile MainHandler sInstance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (sInstance == null) {
            synchronized (MainHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainHandler();
                }
            }
        }
        return sInstance;
    }

    public static MainHandler get() {
        return getInstance();
    }

    /** Runs the task now when already on the main thread, otherwise posts it. */
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
