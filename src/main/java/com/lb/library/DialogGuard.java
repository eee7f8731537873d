package com.lb.library;

/** Keeps a double tap from opening the same dialog twice. */
public final class DialogGuard {

    private DialogGuard() {
    }

    public static boolean canShowDialog() {
        return ClickUtil.canClick();
    }
}
