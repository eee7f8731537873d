/*
 * Collects R.string ids as int constants for text lookups such as getString. Several names look
 * alike but are separate resources with their own ids: download_failed here is not
 * DrawableRes.downloadFailed, and no_network is neither DrawableRes.noNetwork nor network_error.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class StringRes {

    private StringRes() {
    }

    public static final int download_success = R.string.download_success;
    public static final int downloading = R.string.downloading;
    public static final int blackColorName = R.string.blackColorName;
    public static final int blend_add = R.string.blend_add;
    public static final int blend_darken = R.string.blend_darken;
    public static final int blend_lighten = R.string.blend_lighten;
    public static final int blend_multiply = R.string.blend_multiply;
    public static final int blend_overlay = R.string.blend_overlay;
    public static final int blend_screen = R.string.blend_screen;
    public static final int blend_src_over = R.string.blend_src_over;
    public static final int customColorName = R.string.customColorName;
    public static final int defaultGroupName = R.string.defaultGroupName;
    /**
     * This holds the same R.string.effect_tip as Strings.effect_tip, so both constants carry one
     * value.
     */
    public static final int effect_tip = R.string.effect_tip;
    public static final int optionalGroupName = R.string.optionalGroupName;
    public static final int whiteColorName = R.string.whiteColorName;

    // ID photo maker
    public static final int Ha = R.string.Ha;
    public static final int Hd = R.string.Hd;
    public static final int Od = R.string.Od;
    public static final int all = R.string.all;
    public static final int all_photos = R.string.all_photos;
    public static final int annotation_default_text = R.string.annotation_default_text;
    public static final int annotation_title = R.string.annotation_title;
    public static final int cancel = R.string.cancel;
    public static final int custom_size = R.string.custom_size;
    public static final int download = R.string.download;
    public static final int download_error_network = R.string.download_error_network;
    public static final int download_failed = R.string.download_failed;
    public static final int download_pack_confirm = R.string.download_pack_confirm;
    public static final int edit_background_title = R.string.edit_background_title;
    public static final int editor_title = R.string.editor_title;
    public static final int id_card = R.string.id_card;
    public static final int id_photo_length = R.string.id_photo_length;
    public static final int id_photo_length_mm = R.string.id_photo_length_mm;
    public static final int id_photo_normal_tab_title = R.string.id_photo_normal_tab_title;
    public static final int id_photo_passport_tab_title = R.string.id_photo_passport_tab_title;
    public static final int id_photo_size_pixel = R.string.id_photo_size_pixel;
    public static final int idp_camera_input_face = R.string.idp_camera_input_face;
    public static final int idp_camera_only_face = R.string.idp_camera_only_face;
    public static final int image_permission_tips = R.string.image_permission_tips;
    public static final int inch = R.string.inch;
    /**
     * mm and unit_mm are different string resources, as are inch and unit_inch and pixel and
     * unit_px, so the constant chosen decides which text appears.
     */
    public static final int mm = R.string.mm;
    public static final int navigation_item_default_text = R.string.navigation_item_default_text;
    public static final int no_network = R.string.no_network;
    public static final int none = R.string.none;
    public static final int not_enough = R.string.not_enough;
    public static final int one_inch_picture = R.string.one_inch_picture;
    public static final int other_type = R.string.other_type;
    public static final int pen_type_first = R.string.pen_type_first;
    public static final int pen_type_second = R.string.pen_type_second;
    public static final int photo_not_found = R.string.photo_not_found;
    public static final int pixel = R.string.pixel;
    public static final int recent_use = R.string.recent_use;
    public static final int select_max_count = R.string.select_max_count;
    public static final int select_size = R.string.select_size;
    public static final int size_inch_format = R.string.size_inch_format;
    public static final int size_mm_format = R.string.size_mm_format;
    public static final int size_pixel_format = R.string.size_pixel_format;
    public static final int social_media = R.string.social_media;
    /**
     * storage_insufficient, storage_not_enough and not_enough are three separate string resources.
     */
    public static final int storage_insufficient = R.string.storage_insufficient;
    public static final int storage_not_enough = R.string.storage_not_enough;
    public static final int unit_inch = R.string.unit_inch;
    public static final int unit_mm = R.string.unit_mm;
    public static final int unit_px = R.string.unit_px;
    public static final int visa = R.string.visa;
    public static final int wc = R.string.wc;
    public static final int more = R.string.more;
}
