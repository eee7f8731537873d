package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class StringArrayIds {

    private StringArrayIds() {
    }

    public static final int appearances = R.array.appearances;
    public static final int picFormats = R.array.picFormats;
}
