/*
 * Lets the user pick one of three export sizes, stored in AppSettings as 0, 1 or 2. onCreateView
 * inflates the rows and gives each one a title and a size text that depend on the language. It
 * then marks the stored size as selected. A tap saves that row's value and closes the dialog.
 */
package com.prisario.backgrounderaser.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import core.ContextCompat;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import theme.ThemeColors;

import com.prisario.photoeditor.utils.AppSettings;

import skin.SkinTheme;

import util.LanguageHelper;

public class DialogExportSize extends BaseDialog implements View.OnClickListener {

    private View btnSelect0;
    private View btnSelect1;
    private View btnSelect2;
    private TextView mCheckTv0;
    private TextView mCheckTv1;
    private TextView mCheckTv2;

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        // Image views tagged "Selector" get a selector whose checked tick is tinted with the theme
        // color; mutate keeps that tint off other users of the drawable, and the tag is reported
        // handled even for views that are not ImageViews.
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
        // Moves the window's y by -32dp, for example -96px at density 3.
        params.y = -DisplayUtils.dp2px(mActivity, 32);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_export_size, null);
        // The language check chooses between two string sets: Chinese uses the
        // download_dialog_select strings and other languages use the export_size_select strings,
        // for both the title and the size text of each row.
        boolean isChinese = LanguageHelper.getInstance().isChinese();

        this.btnSelect0 = view.findViewById(ViewIds.dialog_select_0);
        btnSelect0.setOnClickListener(this);
        this.mCheckTv0 = view.findViewById(ViewIds.dialog_select_0_title);
        mCheckTv0.setText(isChinese ? StringIds.download_dialog_select_0 : StringIds.export_size_select_0_value);
        // The size label is held only in a reused local, since nothing reads it after its text is
        // set.
        TextView textView = view.findViewById(ViewIds.dialog_select_0_size);
        textView.setText(isChinese ? StringIds.download_dialog_select_value0 : StringIds.export_size_select_value_0);

        this.btnSelect1 = view.findViewById(ViewIds.dialog_select_1);
        btnSelect1.setOnClickListener(this);
        this.mCheckTv1 = view.findViewById(ViewIds.dialog_select_1_title);
        mCheckTv1.setText(isChinese ? StringIds.download_dialog_select_1 : StringIds.export_size_select_1_value);
        textView = view.findViewById(ViewIds.dialog_select_1_size);
        textView.setText(isChinese ? StringIds.download_dialog_select_value1 : StringIds.export_size_select_value_1);

        this.btnSelect2 = view.findViewById(ViewIds.dialog_select_2);
        btnSelect2.setOnClickListener(this);
        this.mCheckTv2 = view.findViewById(ViewIds.dialog_select_2_title);
        mCheckTv2.setText(isChinese ? StringIds.download_dialog_select_2 : StringIds.export_size_select_2_value);
        textView = view.findViewById(ViewIds.dialog_select_2_size);
        textView.setText(isChinese ? StringIds.download_dialog_select_value2 : StringIds.export_size_select_value_2);

        View checkView = null;
        // Each stored value selects the row with the same index; values outside 0 to 2 leave no
        // row selected.
        switch (AppSettings.getInstance().getExportSize()) {
            case 2:
                checkView = btnSelect2;
                break;
            case 1:
                checkView = btnSelect1;
                break;
            case 0:
                checkView = btnSelect0;
                break;
        }
        if (checkView != null) ViewUtil.setSelectedState(checkView, true);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row ids map to sizes 0, 1 and 2 in order; any other clicked view only closes the dialog.
        if (id == ViewIds.dialog_select_0) {
            AppSettings.getInstance().setExportSize(0);
        } else if (id == ViewIds.dialog_select_1) {
            AppSettings.getInstance().setExportSize(1);
        } else if (id == ViewIds.dialog_select_2) {
            AppSettings.getInstance().setExportSize(2);
        }
        // dismissAllowingStateLoss closes the dialog even if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }

}
