/*
 * Gathers more R.layout ids as static int constants, with comment headers splitting the cutout
 * items and editor menus from two groups of ID-photo maker layouts.
 */
package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class LayoutRes {

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private LayoutRes() {
    }

    /**
     * CUTOUT_NULL_ITEM, CUTOUT_PLAIN_ITEM, CUTOUT_SHAPE_ITEM and CUTOUT_SHAPE_TYPE_ITEM map to
     * lower-case resource names, because layout file names cannot contain capitals.
     */
    public static final int CUTOUT_NULL_ITEM = R.layout.cutout_null_item;
    public static final int CUTOUT_PLAIN_ITEM = R.layout.cutout_plain_item;
    public static final int CUTOUT_SHAPE_ITEM = R.layout.cutout_shape_item;
    public static final int CUTOUT_SHAPE_TYPE_ITEM = R.layout.cutout_shape_type_item;
    public static final int view_bottom_manu = R.layout.view_bottom_manu;
    /**
     * The field name drops the prefix of its resource, idphoto_item_color, so searching for the
     * file name will not find uses of item_color. It is also a different layout from
     * LayoutIds.COLOR_ITEM.
     */
    public static final int item_color = R.layout.idphoto_item_color;
    public static final int item_double_exposure = R.layout.item_double_exposure;
    public static final int layout_effect_light_menu = R.layout.layout_effect_light_menu;

    // ID photo maker
    public static final int N = R.layout.n;
    public static final int P = R.layout.p;
    public static final int activity_adjust = R.layout.activity_adjust;
    public static final int activity_camera = R.layout.activity_camera;
    public static final int activity_id_photo_main = R.layout.activity_id_photo_main;
    public static final int activity_photo_select = R.layout.activity_photo_select;
    public static final int dialog_camera_help = R.layout.dialog_camera_help;
    public static final int f_type_pager = R.layout.f_type_pager;
    public static final int fragment_adjust_guide = R.layout.fragment_adjust_guide;
    /**
     * This field and fragment_cutout_preview below repeat LayoutIds fields of the same name and
     * hold the same ids.
     */
    public static final int fragment_cutout_mask_guide = R.layout.fragment_cutout_mask_guide;
    public static final int fragment_cutout_preview = R.layout.fragment_cutout_preview;
    public static final int fragment_take_photo = R.layout.fragment_take_photo;
    /**
     * h1, v1 and m1 keep the same case in both the field and the resource name.
     */
    public static final int h1 = R.layout.h1;
    public static final int id_photo_type_item = R.layout.id_photo_type_item;
    public static final int item_album = R.layout.item_album;
    public static final int lx_new_guide_view = R.layout.lx_new_guide_view;
    public static final int photo_recent_item = R.layout.photo_recent_item;
    public static final int popup_cutout_pen = R.layout.popup_cutout_pen;
    public static final int tablayout_item_layout = R.layout.tablayout_item_layout;
    public static final int v1 = R.layout.v1;
    /**
     * O is declared after v1 rather than next to N and P, but field order in this class has no
     * effect on the ids.
     */
    public static final int O = R.layout.o;

    // ID photo maker, part 2
    public static final int activity_annotation = R.layout.activity_annotation;
    public static final int activity_color_select = R.layout.activity_color_select;
    public static final int activity_edit_background = R.layout.activity_edit_background;
    public static final int activity_editor_id_photo = R.layout.activity_editor_id_photo;
    public static final int activity_gradient_color_select = R.layout.activity_gradient_color_select;
    public static final int cutout_edit_pager_style = R.layout.cutout_edit_pager_style;
    public static final int cutout_edit_pager_text = R.layout.cutout_edit_pager_text;
    public static final int dialog_spacing = R.layout.dialog_spacing;
    public static final int item_adjust = R.layout.item_adjust;
    public static final int item_clothes = R.layout.item_clothes;
    public static final int item_clothes_none = R.layout.item_clothes_none;
    public static final int layout_bg_color_more = R.layout.layout_bg_color_more;
    public static final int layout_gradient_color_more = R.layout.layout_gradient_color_more;
    public static final int layout_more_colors = R.layout.layout_more_colors;
    public static final int layout_more_gradient_colors = R.layout.layout_more_gradient_colors;
    public static final int m1 = R.layout.m1;
    public static final int navigation_adjust_item = R.layout.navigation_adjust_item;
    public static final int pager_edit_bg = R.layout.pager_edit_bg;
    public static final int pager_edit_frame = R.layout.pager_edit_frame;
    public static final int pager_editor_adjust = R.layout.pager_editor_adjust;
    public static final int pager_editor_bg = R.layout.pager_editor_bg;
    public static final int pager_editor_clothes = R.layout.pager_editor_clothes;
    public static final int pager_editor_frame = R.layout.pager_editor_frame;
    public static final int D = R.layout.d;
    public static final int H = R.layout.h;
    public static final int I = R.layout.i;
    public static final int I1 = R.layout.i1;
    public static final int J1 = R.layout.j1;
    /**
     * itemShopText maps to R.layout.itemshoptext, the same words in lower case.
     */
    public static final int itemShopText = R.layout.itemshoptext;
}
