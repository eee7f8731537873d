package commonres;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class IdRes {

    private IdRes() {
    }

    public static final int banner_layout = R.id.banner_layout;
}
