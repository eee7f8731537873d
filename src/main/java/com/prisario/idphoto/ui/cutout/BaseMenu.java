package com.prisario.idphoto.ui.cutout;

import android.view.View;

import skin.ThemeManager;

/** A tool menu of the ID-photo cutout screen, shown in its menu container (see MenuContainer). */
public abstract class BaseMenu {

    public abstract View getRootView();

    public abstract void onShow();

    public abstract void onHide();

    /** Themes the menu's tagged views. */
    public void onThemeChanged() {
        ThemeManager.getInstance().applyTo(getRootView());
    }
}
