package resources;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Ids {

    private Ids() {
    }

    public static final int close = R.id.close;
    public static final int done = R.id.done;
    public static final int image = R.id.image;
    public static final int navigation = R.id.navigation;
}
