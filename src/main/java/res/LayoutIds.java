/*
 * Gathers R.layout ids as static int constants for screens, list items, popups, dialogs and menus
 * named after cutout, guide, export, purchase and settings. Callers pass them to setContentView or
 * a LayoutInflater.
 */
package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

/**
 * LayoutRes is a second layout holder, and both classes declare fragment_cutout_mask_guide and
 * fragment_cutout_preview, so those two ids can be reached from either class.
 */
public final class LayoutIds {

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private LayoutIds() {
    }

    /**
     * Upper-case fields map to lower-case resources made of the same words, for example
     * ACTIVITY_CUTOUT_BG_LIST to activity_cutout_bg_list, because layout file names cannot use
     * capitals.
     */
    public static final int ACTIVITY_CUTOUT_BG_LIST = R.layout.activity_cutout_bg_list;
    public static final int ACTIVITY_CUTOUT_EDITOR_GUIDE = R.layout.activity_cutout_editor_guide;
    public static final int ACTIVITY_CUTOUT_GUIDE = R.layout.activity_cutout_guide;
    /**
     * COLOR_ITEM, LayoutRes.item_color and item_cutout_bg_color are three different layouts
     * despite their similar names.
     */
    public static final int COLOR_ITEM = R.layout.color_item;
    public static final int CUTOUT_BG_CROP_MENU = R.layout.cutout_bg_crop_menu;
    public static final int ERASER_REPAIR_MENU = R.layout.eraser_repair_menu;
    public static final int ITEM_CATEGORY_PAGE = R.layout.item_category_page;
    public static final int ITEM_CUTOUT_BG = R.layout.item_cutout_bg;
    public static final int OPACITY_MENU = R.layout.opacity_menu;
    public static final int OUTLINE_MENU = R.layout.outline_menu;
    public static final int SMOOTH_MENU = R.layout.smooth_menu;
    public static final int STYLE_ITEM = R.layout.style_item;
    public static final int STYLE_NULL_ITEM = R.layout.style_null_item;
    /**
     * Camel-case fields such as this one, folderItem, layerItem, the popup fields, selectFolder
     * and subscriptionManager point to the same words run together in lower case.
     */
    public static final int activityBillingPurchase = R.layout.activitybillingpurchase;
    public static final int activity_cutout = R.layout.activity_cutout;
    public static final int activity_cutout_editor = R.layout.activity_cutout_editor;
    public static final int activity_feedback = R.layout.activity_feedback;
    public static final int activity_welcome = R.layout.activity_welcome;
    public static final int dialog_appearance = R.layout.dialog_appearance;
    public static final int dialog_cutout_animation = R.layout.dialog_cutout_animation;
    public static final int dialog_cutout_template_category = R.layout.dialog_cutout_template_category;
    public static final int dialog_eraser_exit = R.layout.dialog_eraser_exit;
    public static final int dialog_export_format = R.layout.dialog_export_format;
    public static final int dialog_export_size = R.layout.dialog_export_size;
    public static final int folderItem = R.layout.folderitem;
    public static final int fragment_cutout_bg = R.layout.fragment_cutout_bg;
    public static final int fragment_cutout_guide = R.layout.fragment_cutout_guide;
    public static final int fragment_cutout_guide_pager = R.layout.fragment_cutout_guide_pager;
    public static final int fragment_cutout_layer_guide = R.layout.fragment_cutout_layer_guide;
    /**
     * This holds the same id as LayoutRes.fragment_cutout_mask_guide, so changing the resource
     * affects callers of both classes.
     */
    public static final int fragment_cutout_mask_guide = R.layout.fragment_cutout_mask_guide;
    public static final int fragment_cutout_preview = R.layout.fragment_cutout_preview;
    public static final int fragment_cutout_shape = R.layout.fragment_cutout_shape;
    public static final int item_cutout_background = R.layout.item_cutout_background;
    public static final int item_cutout_bg_color = R.layout.item_cutout_bg_color;
    public static final int item_cutout_bg_color_group = R.layout.item_cutout_bg_color_group;
    public static final int item_cutout_bg_divider = R.layout.item_cutout_bg_divider;
    public static final int item_cutout_bg_image = R.layout.item_cutout_bg_image;
    public static final int item_cutout_bg_image_group = R.layout.item_cutout_bg_image_group;
    public static final int item_cutout_bg_option = R.layout.item_cutout_bg_option;
    public static final int item_cutout_guide_tab = R.layout.item_cutout_guide_tab;
    public static final int item_cutout_ratio = R.layout.item_cutout_ratio;
    public static final int item_cutout_template = R.layout.item_cutout_template;
    public static final int item_frame_type_detail = R.layout.item_frame_type_detail;
    public static final int item_main_background = R.layout.item_main_background;
    public static final int item_main_template_group = R.layout.item_main_template_group;
    public static final int item_main_top = R.layout.item_main_top;
    public static final int item_text_config = R.layout.item_text_config;
    public static final int layerItem = R.layout.layeritem;
    public static final int menu_cutout_text = R.layout.menu_cutout_text;
    public static final int menu_cutout_text_bubble = R.layout.menu_cutout_text_bubble;
    public static final int op_item_custom_sticker = R.layout.op_item_custom_sticker;
    public static final int op_item_custom_sticker_add = R.layout.op_item_custom_sticker_add;
    public static final int op_item_header_sticker = R.layout.op_item_header_sticker;
    /**
     * The field name copies the resource name exactly, so it must be kept in step if the file is
     * renamed.
     */
    public static final int op_iten_grid_pip_bg = R.layout.op_iten_grid_pip_bg;
    public static final int popupCutoutLayer = R.layout.popupcutoutlayer;
    public static final int popupCutoutPen = R.layout.popupcutoutpen;
    public static final int popupExportSize = R.layout.popupexportsize;
    public static final int selectFolder = R.layout.selectfolder;
    public static final int settings = R.layout.settings;
    /**
     * Removing a layout file makes its field here fail to compile, so delete the field along with
     * the file and fix every caller that still reads it.
     */
    public static final int subscriptionManager = R.layout.subscriptionmanager;
}
