package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class CommonIdRes {

    private CommonIdRes() {
    }

    public static final int navigation_icon = R.id.navigation_icon;
    public static final int navigation_text = R.id.navigation_text;
}
