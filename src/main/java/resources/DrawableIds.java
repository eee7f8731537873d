package resources;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int icCustomSticker = R.drawable.iccustomsticker;
    public static final int icRecentSticker = R.drawable.icrecentsticker;
}
