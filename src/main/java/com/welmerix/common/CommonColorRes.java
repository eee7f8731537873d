package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class CommonColorRes {

    private CommonColorRes() {
    }

    public static final int theme_color = R.color.theme_color;
}
