/*
 * Shows an AppCompat AlertDialog built from a plain parameter object. Callers fill a DialogParams
 * or one of its empty subclasses. showCommenDialog then maps it onto AlertDialog.Builder, shows
 * the dialog and records it in the static SHOWN list. After that it applies the backgrounds and
 * colours that need the shown views. dismissAll closes whatever from that list is still open and
 * empties it.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog described by {@link DialogParams} (title, message or content view, two buttons,
 * optional colours and backgrounds) and shown by {@link #showCommenDialog}. Builder and
 * MaterialDialogBuilder are the names some callers use for the same parameters.
 */
public class CommenMaterialDialog {

    /**
     * Weak references let a recorded dialog still be garbage collected; entries are removed only
     * by dismissAll, not when a dialog closes on its own.
     */
    private static final java.util.List<java.lang.ref.WeakReference<AlertDialog>> SHOWN = new java.util.ArrayList<>();

    /** Dismisses every dialog shown here that is still showing. */
    public static void dismissAll() {
        for (java.lang.ref.WeakReference<AlertDialog> ref : SHOWN) {
            AlertDialog dialog = ref.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        SHOWN.clear();
    }

    public static class DialogParams {
        public String title;
        public String message;
        public View contentView;
        public Drawable background;
        public Drawable backgroundDrawable;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
        public boolean customStyle;
        public int titleColor;
        public int messageColor;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;

        public static DialogParams create(Context context) {
            return new DialogParams();
        }
    }

    public static class Builder extends DialogParams {
        public static Builder create(Context context) {
            return new Builder();
        }
    }

    public static class MaterialDialogBuilder extends DialogParams {
        public static MaterialDialogBuilder create(Context context) {
            return new MaterialDialogBuilder();
        }
    }

    public static AlertDialog showCommenDialog(Activity activity, DialogParams params) {
        // Returns null without showing anything when there is no activity or it is finishing, so
        // callers must handle a null result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setCancelable(params.cancelable);
        // A content view replaces the message: when contentView is set, message is ignored.
        if (params.contentView != null) {
            builder.setView(params.contentView);
        } else {
            builder.setMessage(params.message);
        }
        // A button is added only when its text is non-null, so params with neither text give a
        // dialog without buttons.
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        // Styling comes after show because the title, message and button views exist only once the
        // dialog has been created by showing it.
        AlertDialog dialog = builder.show();
        SHOWN.add(new java.lang.ref.WeakReference<>(dialog));
        // backgroundDrawable wins when both background fields are set.
        Drawable background = params.backgroundDrawable != null ? params.backgroundDrawable : params.background;
        if (background != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        if (params.customStyle) {
            style(dialog.findViewById(androidx.appcompat.R.id.alertTitle), params.titleColor);
            style(dialog.findViewById(android.R.id.message), params.messageColor);
            style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), params.positiveButtonTextColor);
            style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), params.negativeButtonTextColor);
            background(dialog.getButton(DialogInterface.BUTTON_POSITIVE), params.positiveButtonBackground);
            background(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), params.negativeButtonBackground);
        }
        return dialog;
    }

    private static void style(View view, int color) {
        // findViewById may give null or a view that is not a TextView, and instanceof rejects
        // both; a colour of 0 keeps the theme colour.
        if (view instanceof TextView && color != 0) {
            ((TextView) view).setTextColor(color);
        }
    }

    private static void background(Button button, Drawable drawable) {
        if (button != null && drawable != null) {
            // A fresh copy from the constant state keeps one drawable from being shared between
            // both buttons or with other views using it. Drawables without a constant state are
            // used as they are.
            button.setBackground(drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable().mutate() : drawable);
        }
    }
}
