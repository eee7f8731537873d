/*
 * Tip dialog with cancel and retry buttons, drawn on a white card with 14 dp rounded corners and
 * moved 32 dp up from its default position. Whichever registered button is tapped, onClick does
 * nothing beyond dismissing the dialog.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import photo.editor.background.eraser.R;

public class DialogErrorTip extends BDialog<BaseActivity> implements View.OnClickListener {
    private ErrorTipListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_error_tip, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both branches are empty, so the tapped button's id doesn't change the outcome.
        if (v.getId() == R.id.btn_retry) {
        } else if (v.getId() == R.id.btn_cancel) {
        }
        dismiss();
    }

    public interface ErrorTipListener {
    }

    public void setListener(ErrorTipListener listener) {
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundedSolidDrawable(DisplayUtils.dpToPx(mActivity, 14), Color.WHITE);
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        // A negative y moves the dialog 32 dp up from its default position.
        attributes.y = -DisplayUtils.dpToPx(mActivity, 32);
    }

}
