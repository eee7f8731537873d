package resources;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Layouts {

    private Layouts() {
    }

    public static final int fragment_effect = R.layout.fragment_effect;
}
