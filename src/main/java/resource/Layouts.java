package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Layouts {

    private Layouts() {
    }

    public static final int layout_double_exposure_menu = R.layout.layout_double_exposure_menu;
    public static final int layout_effect_neon_menu = R.layout.layout_effect_neon_menu;
}
