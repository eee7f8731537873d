/*
 * Re-exports view ids from R.id as static int constants for lookups such as findViewById. Android
 * gives one id per name across all layouts, so a name here that also appears in another holder,
 * like back in ViewIds, has the same value there.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class IdRes {

    private IdRes() {
    }

    public static final int ads_layout = R.id.ads_layout;
    public static final int container = R.id.container;
    public static final int coordinator = R.id.coordinator;
    public static final int download_close = R.id.download_close;
    public static final int download_progress = R.id.download_progress;
    public static final int download_text = R.id.download_text;
    public static final int download_thumb = R.id.download_thumb;
    public static final int native_ads_container = R.id.native_ads_container;
    public static final int rv_shape = R.id.rv_shape;
    public static final int rv_shape_type = R.id.rv_shape_type;
    public static final int colorButton = R.id.colorButton;
    /**
     * download_progress and downloadProgress are two different ids, so a view declared under one
     * is not found by looking it up with the other.
     */
    public static final int downloadProgress = R.id.downloadProgress;
    public static final int frame = R.id.frame;
    public static final int groupIcon = R.id.groupIcon;
    public static final int groupName = R.id.groupName;
    public static final int back = R.id.back;
    public static final int clear_history = R.id.clear_history;
    public static final int iv_icon = R.id.iv_icon;
    /**
     * This is an R.id value. LayoutRes.menu_sift shares the name but holds an R.layout id with a
     * different value, so the two constants are not interchangeable.
     */
    public static final int menu_sift = R.id.menu_sift;
    public static final int number_recycler = R.id.number_recycler;
    public static final int ratio_recycler = R.id.ratio_recycler;
    /**
     * recyclerView is a different id from Ids.recycler_view, so each finds only the view declared
     * with that exact name.
     */
    public static final int recyclerView = R.id.recyclerView;
    public static final int search = R.id.search;
    public static final int sift_back = R.id.sift_back;
    public static final int template_image = R.id.template_image;
    public static final int toolbar = R.id.toolbar;
    public static final int top = R.id.top;
    public static final int tvType = R.id.tvType;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_number = R.id.tv_number;
}
