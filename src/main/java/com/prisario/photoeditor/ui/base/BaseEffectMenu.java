package com.prisario.photoeditor.ui.base;

import com.prisario.photoeditor.base.BaseActivity;

/**
 * A {@link BaseMenu} of the editor's tool screens (the effect menus): its activity is a
 * {@link BaseActivity}, whose busy overlay (processing) and tool fragments (clearFragment) the
 * menu drives.
 */
public abstract class BaseEffectMenu extends BaseMenu {
    protected final BaseActivity mActivity;

    public BaseEffectMenu(BaseActivity activity) {
        super(activity);
        this.mActivity = activity;
    }
}
