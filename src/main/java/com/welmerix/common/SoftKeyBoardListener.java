/*
 * Watches an activity's decor view through a global layout listener and compares the window's
 * visible height with a remembered baseline. A change of more than the threshold in either
 * direction is reported as the keyboard showing or hiding, with the size of the change as the
 * height. setListener, register and addListener each create a fresh detector, record it per
 * activity and stop the one it replaces, so only the newest detector for an activity reports.
 * unregister and removeListener stop and forget it.
 */
package com.welmerix.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Reports the soft keyboard opening and closing in an activity, judged from how much of the
 * window's decor view stays visible: a drop of more than 200px counts as the keyboard.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Hears the keyboard open and close. Callers name the callbacks in several ways; the detector
     * calls keyBoardShow and keyBoardHide, which pass on to the other names.
     */
    public interface OnSoftKeyBoardChangeListener {
        /**
         * The detector calls this, and by default it forwards to onKeyboardShown, so an
         * implementer may override either name.
         */
        default void keyBoardShow(int height) {
            onKeyboardShown(height);
        }

        default void keyBoardHide(int height) {
            onKeyboardHidden(height);
        }

        default void onKeyboardShown(int height) {
        }

        default void onKeyboardHidden(int height) {
        }
    }

    public interface KeyBoardListener extends OnSoftKeyBoardChangeListener {
        /**
         * In this subtype the show callback goes to onKeyBoardShown instead, so onKeyboardShown is
         * reached only if this method is overridden again.
         */
        @Override
        default void keyBoardShow(int height) {
            onKeyBoardShown(height);
        }

        @Override
        default void keyBoardHide(int height) {
            onKeyBoardHidden(height);
        }

        default void onKeyBoardShown(int height) {
        }

        default void onKeyBoardHidden(int height) {
        }
    }

    public interface OnKeyBoardListener extends KeyBoardListener {
    }

    /**
     * WeakHashMap holds its keys weakly, so an activity's entry can go once the activity is
     * collected; the value is a weak reference as well.
     */
    private static final java.util.Map<Activity, WeakReference<SoftKeyBoardListener>> REGISTERED = new java.util.WeakHashMap<>();

    private final View rootView;
    /**
     * Zero means no layout pass has been seen yet; after that it holds the visible height of the
     * last reported state.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline, so a keyboard already open at
                // that moment is not reported.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1920 and visible 1100 give a drop of 820, passed to
                // keyBoardShow; a later return to 1920 passes 820 to keyBoardHide. Changes of 200
                // or less are not reported and leave the baseline as it was, so later heights are
                // still compared with it.
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
        // put returns the entry this activity had before; the new detector is stored first and the
        // old one is then stopped.
        WeakReference<SoftKeyBoardListener> oldRef = REGISTERED.put(activity, new WeakReference<>(softKeyBoardListener));
        SoftKeyBoardListener old = oldRef != null ? oldRef.get() : null;
        if (old != null) {
            old.stop();
        }
        return softKeyBoardListener;
    }

    public static SoftKeyBoardListener register(Activity activity, OnSoftKeyBoardChangeListener listener) {
        return setListener(activity, listener);
    }

    public static SoftKeyBoardListener addListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        return setListener(activity, listener);
    }

    /** Stops reporting to the activity's listener. */
    public static void unregister(Activity activity) {
        // Nothing happens when the activity has no entry or its reference was already cleared.
        WeakReference<SoftKeyBoardListener> oldRef = REGISTERED.remove(activity);
        SoftKeyBoardListener old = oldRef != null ? oldRef.get() : null;
        if (old != null) {
            old.stop();
        }
    }

    public static void removeListener(Activity activity) {
        unregister(activity);
    }

    private void stop() {
        // After this the detector neither measures nor reports, and no method here starts it
        // again.
        listener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
