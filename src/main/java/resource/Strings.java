package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Strings {

    private Strings() {
    }

    public static final int effect_tip = R.string.effect_tip;
}
