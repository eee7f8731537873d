package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class CommonStringRes {

    private CommonStringRes() {
    }

    public static final int default_navigation_text = R.string.default_navigation_text;
}
