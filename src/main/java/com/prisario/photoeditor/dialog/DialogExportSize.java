/*
 * Lets the user choose one of three export sizes, saved in AppSettings as the index 0, 1 or 2. The
 * text on the three rows depends on the device-memory flag: large-memory devices see regular, high
 * and ultrahigh, and other devices see low, regular and high. The same stored index therefore
 * carries a different label on each kind of device. onCreateView checks the row that matches the
 * saved index, and onClick saves the tapped row's index and closes the dialog.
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
import android.widget.TextView;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.DeviceMemory;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import photo.editor.background.eraser.R;

public class DialogExportSize extends BDialog<BaseActivity> implements View.OnClickListener {


    @Override
    protected Drawable createBackgroundDrawable() {
        // White background with rounded corners; the 14dp radius is converted to pixels for the
        // current display.
        return DrawableUtil.createRoundRectDrawable(DisplayUtils.dip2px(mActivity, 14.0F), Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_export_size, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Read once each time the view is built, and used for every one of the six labels below,
        // so the rows and their tips always belong to the same tier.
        boolean isLargeMemory = DeviceMemory.getInstance().isLargeMemory();
        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.export_size0);
        checkedTextView.setOnClickListener(this);
        checkedTextView.setText(isLargeMemory ? R.string.p_export_regular : R.string.p_export_size_low);
        TextView textView = (TextView) view.findViewById(R.id.export_size_tip0);
        textView.setText(isLargeMemory ? R.string.p_export_regular_tip : R.string.p_export_size_summary_low);

        CheckedTextView checkedTextView1 = (CheckedTextView) view.findViewById(R.id.export_size1);
        checkedTextView1.setOnClickListener(this);
        checkedTextView1.setText(isLargeMemory ? R.string.p_export_high : R.string.p_export_size_regular);
        TextView textView1 = (TextView) view.findViewById(R.id.export_size_tip1);
        textView1.setText(isLargeMemory ? R.string.p_export_high_tip : R.string.p_export_size_summary_regular);

        CheckedTextView checkedTextView2 = (CheckedTextView) view.findViewById(R.id.export_size2);
        checkedTextView2.setOnClickListener(this);
        checkedTextView2.setText(isLargeMemory ? R.string.p_export_ultrahigh : R.string.p_export_size_high);
        TextView textView2 = (TextView) view.findViewById(R.id.export_size_tip2);
        textView2.setText(isLargeMemory ? R.string.p_export_ultrahigh_tip : R.string.p_export_size_summary_high);
        //根据保存的导出尺寸设置选中项
        switch (AppSettings.getInstance().getExportSize()) {
            case 0:
                checkedTextView.setChecked(true);
                break;
            case 1:
                checkedTextView1.setChecked(true);
                break;
            case 2:
                checkedTextView2.setChecked(true);
                break;
            default:
                break;
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel button matches none of these branches, so tapping it leaves the saved size
        // unchanged and only closes the dialog.
        if (id == R.id.export_size0) {
            AppSettings.getInstance().setExportSize(0);
        } else if (id == R.id.export_size1) {
            AppSettings.getInstance().setExportSize(1);
        } else if (id == R.id.export_size2) {
            AppSettings.getInstance().setExportSize(2);
        }
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // instance state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // Runs after the base class has filled in the params, so this y value overrides any y it
        // set. The negative 32dp offset, in pixels, moves the window away from its default
        // position.
        params.y = -DisplayUtils.dip2px(mActivity, 32.0F);
    }
}
