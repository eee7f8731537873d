/*
 * Holds R.id view ids, mostly named with iv_, layout_ and seek_bar_ prefixes, for looking up views
 * in layouts. Its simple name matches resources.Ids in the sibling package, so the import decides
 * which set of constants code gets.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class Ids {

    private Ids() {
    }

    public static final int double_exposure_view = R.id.double_exposure_view;
    public static final int iv_add_icon = R.id.iv_add_icon;
    public static final int iv_add_photo = R.id.iv_add_photo;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_compare = R.id.iv_compare;
    public static final int iv_eraser = R.id.iv_eraser;
    public static final int iv_eraser_back = R.id.iv_eraser_back;
    public static final int iv_mode_eraser = R.id.iv_mode_eraser;
    public static final int iv_mode_restore = R.id.iv_mode_restore;
    public static final int iv_save = R.id.iv_save;
    public static final int layout_add_hint = R.id.layout_add_hint;
    public static final int layout_add_photo = R.id.layout_add_photo;
    public static final int layout_eraser = R.id.layout_eraser;
    public static final int layout_exposure = R.id.layout_exposure;
    /**
     * This is the same R.id.menu_container that ViewIds.menu_container holds, so both constants
     * compare equal.
     */
    public static final int menu_container = R.id.menu_container;
    public static final int pen_preview_view = R.id.pen_preview_view;
    public static final int recycler_view = R.id.recycler_view;
    /**
     * seek_bar_eraser_size and seek_bar_eraser_blur are different ids from
     * ViewIds.eraser_size_seek_bar and ViewIds.eraser_blur_seek_bar, despite the similar words.
     */
    public static final int seek_bar_eraser_blur = R.id.seek_bar_eraser_blur;
    public static final int seek_bar_eraser_size = R.id.seek_bar_eraser_size;
    public static final int seek_bar_opacity = R.id.seek_bar_opacity;
    public static final int tv_opacity = R.id.tv_opacity;
}
