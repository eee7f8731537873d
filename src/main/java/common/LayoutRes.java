package common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int item_font = R.layout.item_font;
}
