package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class StyleRes {

    private StyleRes() {
    }

    public static final int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;

    // ID photo maker
    public static final int popup_animation = R.style.popup_animation;
}
