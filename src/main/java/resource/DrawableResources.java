package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class DrawableResources {

    private DrawableResources() {
    }

    public static final int sticker_delete = R.drawable.sticker_delete;
    public static final int sticker_copy = R.drawable.sticker_copy;
    public static final int sticker_flip = R.drawable.sticker_flip;
    public static final int sticker_zoom = R.drawable.sticker_zoom;
    public static final int sticker_edit = R.drawable.sticker_edit;
    public static final int sticker_text_adjust = R.drawable.sticker_text_adjust;
    public static final int sticker_stretch = R.drawable.sticker_stretch;
    public static final int sticker_stretch_off = R.drawable.sticker_stretch_off;
    public static final int sticker_stretch_on = R.drawable.sticker_stretch_on;
    public static final int guide_line_vertical = R.drawable.guide_line_vertical;
    public static final int guide_line_horizontal = R.drawable.guide_line_horizontal;
}
