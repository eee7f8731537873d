package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class CommonLayoutRes {

    private CommonLayoutRes() {
    }

    public static final int navigation_item = R.layout.navigation_item;
}
