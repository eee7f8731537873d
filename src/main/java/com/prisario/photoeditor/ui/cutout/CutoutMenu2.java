/*
 * Sets the contract for cutout tool panels: give a root view, build and load controls, and react
 * to being shown or hidden.
 */
package com.prisario.photoeditor.ui.cutout;

import android.view.View;

public abstract class CutoutMenu2 {
    public abstract View getRootView();

    public abstract void initData();

    public abstract void initView();

    public abstract void onHide();

    public abstract void onShow();
}
