package com.prisario.base.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a screen part's data loading off the main thread and hands the result back on the main
 * thread. The key passed to {@link #load} comes back with the result, so one owner can run
 * several loads (for example key 0 for colours and key 1 for images).
 */
public final class BackgroundLoader {

    public interface Callback {
        /** Runs on a worker thread; the return value is passed to {@link #onDataLoaded}. */
        Object loadDataInBackgroundThread(Object key);

        /** Runs on the main thread. */
        void onDataLoaded(Object key, Object data);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "background-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static Handler mainHandler;

    private BackgroundLoader() {
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void load(final Callback callback, final Object key) {
        final Handler handler = mainHandler();
        EXECUTOR.execute(() -> {
            Object data = null;
            try {
                data = callback.loadDataInBackgroundThread(key);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            final Object result = data;
            handler.post(() -> callback.onDataLoaded(key, result));
        });
    }
}
