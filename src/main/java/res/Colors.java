package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Colors {

    private Colors() {
    }

    public static final int selected_stroke = R.color.selected_stroke;
}
