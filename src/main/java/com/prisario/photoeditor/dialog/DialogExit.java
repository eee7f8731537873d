/*
 * Bottom-aligned confirmation dialog shown when leaving an editing screen. It is built either
 * through the create factories, which store a native ad flag and a draft option in the fragment
 * arguments, or through the BaseActivity constructor, which also keeps the host so show() can use
 * its fragment manager. onCreateView reads both flags back from the arguments. The discard button
 * calls ExitDialogListener.onDiscard, and both buttons then dismiss the dialog.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DrawableUtil;

import photo.editor.background.eraser.R;

/**
 * 返回提示弹窗
 */
public class DialogExit extends BDialog<BaseActivity> implements View.OnClickListener {
    private static final String KEY_NATIVE_AD = "key_native_ad";
    private static final String KEY_DRAFT_OPTION = "key_draft_option";
    private boolean nativeAd;
    private boolean draftOption;

    private ExitDialogListener listener;
    /**
     * Only the two-argument constructor sets this, and show() depends on it, so show() pairs only
     * with that constructor.
     */
    private BaseActivity host;

    public DialogExit() {
    }

    /**
     * A screen's own exit dialog, shown with {@link #show()}; nativeAd is the native ad slot flag.
     */
    public DialogExit(BaseActivity activity, boolean nativeAd) {
        this.host = activity;
        Bundle args = new Bundle();
        // Only the native ad flag is stored here, so the draft option reads back as Bundle's
        // default, false.
        args.putBoolean(KEY_NATIVE_AD, nativeAd);
        setArguments(args);
    }

    /** Shows a dialog made with {@link #DialogExit(BaseActivity, boolean)} over its screen. */
    public void show() {
        show(host.getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    public static DialogExit create() {
        // Both flags are false.
        return create(false, false);
    }

    public static DialogExit create(boolean draftOption) {
        // The public draft-option factory always sets the native ad flag to true.
        return create(true, draftOption);
    }

    private static DialogExit create(boolean nativeAd, boolean draftOption) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_NATIVE_AD, nativeAd);
        args.putBoolean(KEY_DRAFT_OPTION, draftOption);
        // Storing the flags in the arguments keeps them across fragment recreation.
        DialogExit dialogExit = new DialogExit();
        dialogExit.setArguments(args);
        return dialogExit;
    }

    @Override
    protected boolean isBottom() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.nativeAd = getArguments().getBoolean(KEY_NATIVE_AD);
            this.draftOption = getArguments().getBoolean(KEY_DRAFT_OPTION);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_discard).setOnClickListener(this);

        return view;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // A radius of 0 gives square corners for the bottom-aligned sheet.
        return DrawableUtil.createRoundedSolidDrawable(0, Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
        } else if (id == R.id.btn_discard) {
            // The listener is optional; without one, discard closes the dialog just like cancel.
            if (listener != null) {
                listener.onDiscard();
            }
        }
        dismiss();
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
