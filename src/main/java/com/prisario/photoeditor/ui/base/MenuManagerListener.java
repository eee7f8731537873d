package com.prisario.photoeditor.ui.base;

/**
 * {@link MenuListener} under the callback names the effect screens use.
 */
public interface MenuManagerListener extends MenuListener {
    void onMenuShown(BaseMenu menu);

    void onMenuHidden(BaseMenu menu);

    @Override
    default void onMenuShow(BaseMenu menu) {
        onMenuShown(menu);
    }

    @Override
    default void onMenuHide(BaseMenu menu) {
        onMenuHidden(menu);
    }
}
