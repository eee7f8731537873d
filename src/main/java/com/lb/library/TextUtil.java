package com.lb.library;

import android.widget.TextView;

/** Reading text from views. */
public final class TextUtil {

    private TextUtil() {
    }

    /** The view's text, never null; trimmed when asked. */
    public static String getText(TextView view, boolean trim) {
        if (view == null || view.getText() == null) {
            return "";
        }
        String text = view.getText().toString();
        return trim ? text.trim() : text;
    }
}
