/*
 * Holds R.layout ids for inflating layouts. Some field names differ from their resources: TAB_ITEM
 * maps to tab_item, and camel-case fields map to all-lowercase file names.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int TAB_ITEM = R.layout.tab_item;
    public static final int dialog_cutout_bg_download = R.layout.dialog_cutout_bg_download;
    public static final int itemBgGroup = R.layout.itembggroup;
    public static final int activityTemplateCategory = R.layout.activitytemplatecategory;
    public static final int adapter_filter_photo_number = R.layout.adapter_filter_photo_number;
    public static final int adapter_save_ratio = R.layout.adapter_save_ratio;
    public static final int itemTemplateCategory = R.layout.itemtemplatecategory;
    public static final int item_template_grid = R.layout.item_template_grid;
    /**
     * This is a layout id. IdRes.menu_sift has the same name but holds an R.id value, so passing
     * one where the other is expected fails the lookup.
     */
    public static final int menu_sift = R.layout.menu_sift;
}
