/*
 * Dialog for choosing the saved image output format from three options. On creation it checks the
 * option that matches the format index stored in AppSettings. Tapping an option writes index 0, 1
 * or 2 back to AppSettings, and any tap, including cancel, closes the dialog. No callback is made,
 * so the new choice can only be read from AppSettings.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import photo.editor.background.eraser.R;

public class DialogExportFormat extends BDialog<BaseActivity> implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_export_format, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        CheckedTextView export0 = view.findViewById(R.id.export_format0);
        export0.setOnClickListener(this);
        CheckedTextView export1 = view.findViewById(R.id.export_format1);
        export1.setOnClickListener(this);
        CheckedTextView export2 = view.findViewById(R.id.export_format2);
        export2.setOnClickListener(this);
        AppSettings appSettings = AppSettings.getInstance();
        int format = appSettings.getOutputFormat();
        // Indexes 0 to 2 map in order to export_format0 to export_format2; any other stored value
        // leaves all three options unchecked.
        switch (format) {
            case 0:
                export0.setChecked(true);
                break;
            case 1:
                export1.setChecked(true);
                break;
            case 2:
                export2.setChecked(true);
                break;
        }

        return view;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundedSolidDrawable(DisplayUtils.dpToPx(mActivity, 14), Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_format0) {
            AppSettings.getInstance().setOutputFormat(0);
        } else if (id == R.id.export_format1) {
            AppSettings.getInstance().setOutputFormat(1);
        } else if (id == R.id.export_format2) {
            AppSettings.getInstance().setOutputFormat(2);
        }
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        // A negative y moves the dialog 32 dp up from its default position.
        attributes.y = -DisplayUtils.dpToPx(mActivity, 32);
    }
}
