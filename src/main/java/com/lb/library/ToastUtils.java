/*
 * Shows short toasts from any thread. Every show overload and alias ends in show(Context,
 * CharSequence, int), which builds a task and runs it on the main thread, directly when already
 * there and otherwise through HANDLER. The static sLastText and sLastTime are read and written
 * only inside that task, so only the main thread touches them. An interval of 0 or less turns the
 * duplicate check off.
 */
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, from any thread. The optional {@code interval} (ms) drops the same message if it
 * was already shown within that time, so a burst of identical errors shows one toast.
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Text and elapsed-realtime time of the last toast actually shown; a dropped duplicate does
     * not update them, so the window counts from the last shown toast.
     */
    private static CharSequence sLastText;
    private static long sLastTime;

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        show(context, resId, 0);
    }

    public static void show(Context context, int resId, int interval) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), interval);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, 0);
    }

    public static void show(final Context context, final CharSequence text, final int interval) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The task captures only the application context when one exists, not the caller's
        // context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.elapsedRealtime();
                // Example with interval 2000: the same text at t=10000 is shown, at t=11500 it is
                // dropped (1500 < 2000), and at t=12100 it shows again and resets the time.
                // Different text always shows.
                if (interval > 0 && TextUtils.equals(text, sLastText) && now - sLastTime < interval) {
                    return;
                }
                sLastText = text;
                sLastTime = now;
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Posted tasks run in order on the main looper, and the time is taken when the task
            // runs, not when show was called.
            HANDLER.post(task);
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, int interval) {
        show(context, resId, interval);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text, int interval) {
        show(context, text, interval);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }
}
