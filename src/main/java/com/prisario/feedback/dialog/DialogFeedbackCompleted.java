/*
 * Confirmation dialog that dims the screen behind it by 0.7 and shifts its window by 32dp. Its
 * single button closes the dialog and then finishes the activity that hosts it.
 */
package com.prisario.feedback.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DisplayUtils;

import feedbackresource.LayoutIds;
import feedbackresource.ViewIds;

public class DialogFeedbackCompleted extends BaseDialog {

    @Override
    public float getDimAmount() {
        return 0.7f;
    }

    public static DialogFeedbackCompleted create() {
        return new DialogFeedbackCompleted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialogFeedbackCompleted, null);
        View confirmButton = view.findViewById(ViewIds.completedConfirm);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            mActivity.finish();
        });

        return view;
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // Applies a negative y offset on top of the position set by the base class, with 32dp
        // converted to pixels for the screen density.
        params.y = -DisplayUtils.dp2px(mActivity, 32);
    }
}
