package common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class IdRes {

    private IdRes() {
    }

    public static final int menu_container = R.id.menu_container;
}
