/*
 * Base for the app's themed dialogs built on BDialog. setSystemUiFlags copies the host activity's
 * status-bar, icon and navigation-bar choices onto the dialog window. Once the view exists, the
 * dialog applies the outside-touch rule, registers as a ThemeObserver and repaints at once.
 * onDestroyView unregisters it. Subclasses change behaviour through the boolean hooks.
 */
package com.prisario.photoeditor.base;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prisario.base.activity.BDialog;
import com.lb.library.DisplayUtils;
import com.lb.library.StatusBarUtil;

import skin.SkinTheme;
import skin.SystemUiDialog;
import skin.ThemeManager;
import skin.ThemeObserver;
import theme.ThemeColors;
import util.ShapeUtils;

public abstract class BaseDialog extends BDialog<BaseActivity> implements ThemeObserver, SystemUiDialog {

    @Override
    public boolean interpretTag(SkinTheme theme, Object o, View view) {
        // It returns false, so this class handles no custom skin tags itself.
        return false;
    }

    @Override
    public void setSystemUiFlags(Dialog dialog, Window window) {
        StatusBarUtil.setStatusBarHidden(window, mActivity.hideStatusBar());
        StatusBarUtil.setFullScreenLayout(window, true);
        StatusBarUtil.setNavigationBarHidden(window, isNavigationBarsHidden());
        // The navigation bar colour is 0 when transparent, otherwise the theme background colour.
        StatusBarUtil.applySystemBarStyle(window, mActivity.isBlackStatusIcon(), 0,true, mActivity.isBlackNavigationIcon(),
                isNavigationTransparent() ? 0 : ThemeColors.getBackgroundColor());
    }

    /** Whether the dialog's window hides the navigation bar: as its screen does. */
    public boolean isNavigationBarsHidden() {
        return mActivity.hideNavigationBar();
    }

    /** Whether the navigation bar under the dialog is see-through (else the background colour). */
    public boolean isNavigationTransparent() {
        return true;
    }

    /** Whether a touch outside the dialog closes it. */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // The background is a rounded shape in the theme background colour with a 14dp radius.
        return ShapeUtils.createRoundDrawable(ThemeColors.getBackgroundColor(), DisplayUtils.dp2px(mActivity, 14.0f));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is guarded because getDialog can return null.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        }
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onDestroyView() {
        // The dialog unregisters before super tears down the view, so no theme callback reaches a
        // destroyed view.
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        // getView supplies the dialog's current root view, which gets the background and then the
        // theme.
        applyDialogBackground(getView());
        ThemeManager.getInstance().applyToDialog(getView(), this);
    }
}
