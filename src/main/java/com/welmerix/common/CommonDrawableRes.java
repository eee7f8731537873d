package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class CommonDrawableRes {

    private CommonDrawableRes() {
    }

    public static final int default_navigation_icon = R.drawable.default_navigation_icon;
    public static final int navigation_item_background = R.drawable.navigation_item_background;
}
