/*
 * Lets the user pick one of three export formats, stored in AppSettings as 0, 1 or 2. onCreateView
 * inflates the three options and marks the stored one as selected. A tap saves the matching value
 * and closes the dialog, and the next onCreateView reads it back.
 */
package com.prisario.backgrounderaser.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import core.ContextCompat;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import theme.ThemeColors;

import com.prisario.photoeditor.utils.AppSettings;

import skin.SkinTheme;

public class DialogExportFormat extends BaseDialog implements View.OnClickListener {

    private View btnFormat0;
    private View btnFormat1;
    private View btnFormat2;

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        // For views tagged "Selector" this builds a tick selector whose checked image is tinted
        // with the theme color; mutate keeps that tint off other users of the same drawable
        // resource. The tag counts as handled even when the view is not an ImageView, so the base
        // handling is skipped.
        if ("Selector".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable drawable0 = ContextCompat.getDrawable(mActivity, DrawableIds.ic_tick_oval).mutate();
                drawable0.setTint(ThemeColors.getThemeColor());
                Drawable drawable1 = ContextCompat.getDrawable(mActivity, DrawableIds.ic_tick_oval_un).mutate();
                ((ImageView) view).setImageDrawable(DrawableUtil.createSelector(drawable0, drawable1, null));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        // Offsets the window's y by -32dp, for example -96px at density 3.
        params.y = -DisplayUtils.dp2px(mActivity, 32);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_export_format, null);
        this.btnFormat0 = view.findViewById(ViewIds.dialog_format_0);
        btnFormat0.setOnClickListener(this);
        this.btnFormat1 = view.findViewById(ViewIds.dialog_format_1);
        btnFormat1.setOnClickListener(this);
        this.btnFormat2 = view.findViewById(ViewIds.dialog_format_2);
        btnFormat2.setOnClickListener(this);

        View checkView = null;
        // A stored value outside 0 to 2 leaves every option unselected.
        switch (AppSettings.getInstance().getExportFormat()) {
            case 2:
                checkView = btnFormat2;
                break;
            case 1:
                checkView = btnFormat1;
                break;
            case 0:
                checkView = btnFormat0;
                break;
        }
        if (checkView != null) ViewUtil.setSelectedState(checkView, true);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.dialog_format_0) {
            AppSettings.getInstance().setExportFormat(0);
        } else if (id == ViewIds.dialog_format_1) {
            AppSettings.getInstance().setExportFormat(1);
        } else if (id == ViewIds.dialog_format_2) {
            AppSettings.getInstance().setExportFormat(2);
        }
        // A click on any other view closes the dialog without changing the setting;
        // dismissAllowingStateLoss closes it even after the host's state has been saved.
        dismissAllowingStateLoss();
    }
}
