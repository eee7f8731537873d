/*
 * Shows a dialog with three appearance choices and marks the one that matches the stored
 * appearance setting. Tapping a choice saves its index (0, 1 or 2) to AppSettings and closes the
 * dialog. interpretTag handles the "Selector" skin tag itself: it gives tagged image views a
 * two-state drawable whose selected state takes the current theme color. Every other tag is passed
 * to the base class.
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

import core.ContextHelper;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import skin.SkinTheme;

import theme.ThemeColors;

import com.prisario.photoeditor.utils.AppSettings;

public class DialogAppearance extends BaseDialog implements View.OnClickListener {

    private View btnAppearance0;
    private View btnAppearance1;
    private View btnAppearance2;

    @Override
    public boolean interpretTag(SkinTheme skinTheme, Object skinTag, View view) {
        // Any view tagged "Selector" is claimed here by returning true, even when it is not an
        // ImageView and so gets no drawable. The base class only ever sees other tags.
        if ("Selector".equals(skinTag)) {
            if (view instanceof ImageView) {
                // the selected state is tinted with the theme color
                Drawable drawable0 = ContextHelper.getDrawable(mActivity, DrawableIds.appearance_selected).mutate();
                // mutate() gives this drawable its own state before tinting, so the tint is not
                // shared with other users of the same resource.
                drawable0.setTint(ThemeColors.getThemeColor());
                Drawable drawable1 = ContextHelper.getDrawable(mActivity, DrawableIds.appearance_normal).mutate();
                ((ImageView) view).setImageDrawable(DrawableUtil.createSelector(drawable0, drawable1, null));
            }
            return true;
        }
        return super.interpretTag(skinTheme, skinTag, view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View installView = View.inflate(getContext(), LayoutIds.dialog_appearance, null);
        btnAppearance0 = installView.findViewById(ViewIds.btn_appearance_0);
        btnAppearance0.setOnClickListener(this);
        btnAppearance1 = installView.findViewById(ViewIds.btn_appearance_1);
        btnAppearance1.setOnClickListener(this);
        btnAppearance2 = installView.findViewById(ViewIds.btn_appearance_2);
        btnAppearance2.setOnClickListener(this);
        // A stored value outside 0 to 2 matches no case, which leaves selectView null, so no
        // button shows as selected.
        int appearanceValue = AppSettings.getInstance().getAppearance();
        View selectView = null;
        switch (appearanceValue) {
            case 0:
                selectView = btnAppearance0;
                break;
            case 1:
                selectView = btnAppearance1;
                break;
            case 2:
                selectView = btnAppearance2;
                break;
        }
        if (selectView != null) {
            ViewUtil.setSelected(selectView, true);
        }
        return installView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button writes its own index. A click from an unmatched id writes nothing, but it
        // still falls through to the dismiss below.
        if (id == ViewIds.btn_appearance_0) {
            AppSettings.getInstance().setAppearance(0);
        } else if (id == ViewIds.btn_appearance_1) {
            AppSettings.getInstance().setAppearance(1);
        } else if (id == ViewIds.btn_appearance_2) {
            AppSettings.getInstance().setAppearance(2);
        }
        dismissAllowingStateLoss();
    }


    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        // The base params are applied first so that the y offset set next overrides whatever y the
        // base class chose.
        super.resetWindowLayoutParams(layoutParams);
        // y becomes minus 32 dp in pixels, for example -96 at a density of 3.
        layoutParams.y = -DisplayUtils.dip2px(mActivity, 32);
    }
}
