/*
 * Notified when MenuController shows a menu or hides the current one.
 */
package com.prisario.photoeditor.ui.base;

public interface MenuStateListener {
    void onMenuHidden(BaseMenu menu);

    void onMenuShown(BaseMenu menu);
}
