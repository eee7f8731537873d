/*
 * Gives a view focus and opens the soft keyboard for it, or closes the keyboard through the view's
 * window token. It also guesses whether the keyboard is open from how much of the screen the
 * window's visible frame leaves uncovered. Each method returns quietly when an argument it checks
 * is null.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Showing and hiding the soft keyboard for an edit box. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // The input method only serves the focused view, so the view is made focusable and focused
        // before the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token identifies the whole window, so any view attached to the same window can
            // be passed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    /** Whether the visible part of the window is clearly shorter than the screen (keyboard up). */
    public static boolean isKeyboardShowing(View view, Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // More than 15% of the root height hidden below the visible frame counts as the keyboard
        // being up. With a 2000 px root, a visible.bottom below 1700 returns true.
        return screenHeight - visible.bottom > screenHeight * 0.15f;
    }
}
