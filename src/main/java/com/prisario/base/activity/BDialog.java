package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment shown over an activity of type T ({@link #mActivity}, set when attached). The
 * subclass returns its content from onCreateView; this class gives the window a transparent frame,
 * draws the content on {@link #createBackgroundDrawable()}, and sizes and places the window in
 * onStart through {@link #resetWindowLayoutParams}. {@link #isBottom()} moves it to the bottom
 * edge at full width.
 */
public abstract class BDialog<T extends AppCompatActivity> extends DialogFragment {
    protected T mActivity;
    private DialogInterface.OnDismissListener onDismissListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (T) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyDialogBackground(view);
    }

    /** Sets {@link #createBackgroundDrawable()} as the content's background, when there is one. */
    public void applyDialogBackground(View view) {
        if (view == null) {
            return;
        }
        Drawable background = createBackgroundDrawable();
        if (background != null) {
            view.setBackground(background);
        }
    }

    /** Background of the content; null keeps the layout's own. */
    protected Drawable createBackgroundDrawable() {
        return null;
    }

    /** True shows the dialog at the bottom edge at full width. */
    protected boolean isBottom() {
        return false;
    }

    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    /**
     * Size and place of the window: 90% of the screen width and centred, or full width at the
     * bottom for {@link #isBottom()}. Subclasses adjust the values after calling super.
     */
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (isBottom()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            params.width = (int) (screenWidth * 0.9f);
            params.gravity = Gravity.CENTER;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = getDimAmount();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    /** Hook for the system bars of the dialog's window; nothing by default. */
    public void setSystemUiFlags(Dialog dialog, Window window) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            resetWindowLayoutParams(params);
            window.setAttributes(params);
            window.setSoftInputMode(getSoftInputMode());
            setSystemUiFlags(dialog, window);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
