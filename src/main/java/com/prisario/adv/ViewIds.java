package com.prisario.adv;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class ViewIds {

    private ViewIds() {
    }

    public static final int GIFT_ICON = R.id.GIFT_ICON;
    public static final int GIFT_TITLE = R.id.GIFT_TITLE;
    public static final int GIFT_DESC = R.id.GIFT_DESC;
    public static final int GIFT_IMAGE = R.id.GIFT_IMAGE;
    public static final int GIFT_ROOT = R.id.GIFT_ROOT;
}
