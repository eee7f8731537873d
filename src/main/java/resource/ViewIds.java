/*
 * Holds R.id view ids for lookups in layouts. back and menu_container carry the same values as
 * IdRes.back and Ids.menu_container, and done matches resources.Ids.done, because each refers to
 * the same R.id name.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class ViewIds {

    private ViewIds() {
    }

    public static final int back = R.id.back;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int compare = R.id.compare;
    public static final int done = R.id.done;
    public static final int effect_container = R.id.effect_container;
    public static final int effect_recycler = R.id.effect_recycler;
    public static final int effect_view = R.id.effect_view;
    public static final int eraser = R.id.eraser;
    /**
     * eraser_blur_seek_bar and eraser_size_seek_bar are distinct from Ids.seek_bar_eraser_blur and
     * Ids.seek_bar_eraser_size, so each looks up only the view declared with its own name.
     */
    public static final int eraser_blur_seek_bar = R.id.eraser_blur_seek_bar;
    public static final int eraser_size_seek_bar = R.id.eraser_size_seek_bar;
    public static final int menu_container = R.id.menu_container;
    public static final int opacity_seek_bar = R.id.opacity_seek_bar;
    public static final int options_layout = R.id.options_layout;
    public static final int pen_preview = R.id.pen_preview;
    public static final int restore = R.id.restore;
    public static final int save = R.id.save;
    public static final int type_recycler = R.id.type_recycler;
}
