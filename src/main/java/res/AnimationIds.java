package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class AnimationIds {

    private AnimationIds() {
    }

    public static final int popupAnimation = R.style.popupAnimation;
}
