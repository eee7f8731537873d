package com.prisario.adv;

// Resource holder: each field is the app resource of the same name (lower-cased for the file).

import photo.editor.background.eraser.R;

public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int GIFT_EXIT_ITEM = R.layout.gift_exit_item;
    public static final int GIFT_DIALOG_ITEM = R.layout.gift_dialog_item;
}
