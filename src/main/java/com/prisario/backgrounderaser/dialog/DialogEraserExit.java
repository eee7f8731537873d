/*
 * Confirmation bottom sheet for leaving the eraser: the confirm button runs the ExitCallback given
 * through setListener, and both buttons close the sheet.
 */
package com.prisario.backgrounderaser.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.lb.library.DisplayUtils;

import res.LayoutIds;
import res.ViewIds;

import callback.ExitCallback;

public class DialogEraserExit extends BaseBottomSheetDialog implements View.OnClickListener {

    private ExitCallback listener;

    public DialogEraserExit(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_eraser_exit;
    }

    @Override
    public int getBackgroundRadius() {
        return DisplayUtils.dp2px(mActivity, 16);
    }

    @Override
    public boolean hideNavigationBar() {
        return false;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(ViewIds.dialog_eraser_cancel).setOnClickListener(this);
        v.findViewById(ViewIds.dialog_eraser_sure).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the confirm button triggers onExit, and only when a listener is set; the sheet is
        // dismissed after the callback for either button.
        if (id == ViewIds.dialog_eraser_sure) {
            if (listener != null) {
                listener.onExit();
            }
        }
        dismiss();
    }

    /**
     * Passing null clears the callback, after which confirming just closes the sheet.
     */
    public void setListener(ExitCallback listener) {
        this.listener = listener;
    }
}
