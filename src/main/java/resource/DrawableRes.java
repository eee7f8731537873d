/*
 * Gathers Android resource ids from the app's generated R class into static int constants, so
 * other code reaches them through this class rather than through R. Most entries are drawable ids,
 * but toast_err, downloadFailed, noNetwork and network_error are string ids, so the class name
 * does not fix the resource type.
 */
package resource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

/**
 * Final, with a private constructor, so it is never instantiated or subclassed; only the static
 * constants are used.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    /**
     * Pass this and the other string ids here to string lookups such as getString or a Toast, not
     * to drawable loading, which cannot load them as images.
     */
    public static final int toast_err = R.string.toast_err;
    public static final int downloadFailed = R.string.downloadFailed;
    public static final int noNetwork = R.string.noNetwork;
    public static final int ic_background = R.drawable.ic_background;
    public static final int shape_control = R.drawable.shape_control;
    public static final int sticker_delete = R.drawable.sticker_delete;
    public static final int sticker_copy = R.drawable.sticker_copy;
    public static final int sticker_flip = R.drawable.sticker_flip;
    public static final int sticker_zoom = R.drawable.sticker_zoom;
    public static final int sticker_edit = R.drawable.sticker_edit;
    public static final int sticker_text_adjust = R.drawable.sticker_text_adjust;
    /**
     * sticker_stretch, sticker_stretch_off and sticker_stretch_on are three distinct ids, so
     * showing the on or off state means picking a different constant, not changing one.
     */
    public static final int sticker_stretch = R.drawable.sticker_stretch;
    public static final int sticker_stretch_off = R.drawable.sticker_stretch_off;
    public static final int sticker_stretch_on = R.drawable.sticker_stretch_on;
    public static final int guide_line_vertical = R.drawable.guide_line_vertical;
    public static final int guide_line_horizontal = R.drawable.guide_line_horizontal;
    /**
     * The camel-case field points at an all-lowercase resource, and optionalGroupIcon below does
     * the same. Android resource file names allow only lowercase letters, digits and underscores.
     * The field can be renamed freely, but the name after R.drawable must match the file exactly
     * or the build fails.
     */
    public static final int defaultGroupIcon = R.drawable.defaultgroupicon;
    public static final int optionalGroupIcon = R.drawable.optionalgroupicon;

    // ID photo maker
    public static final int M4 = R.drawable.m4;
    /**
     * From here to type_wechat the entries run in alphabetical order of resource name, which is
     * why idp_camera_timer10 comes before idp_camera_timer2. Keeping that order makes a duplicate
     * entry easy to spot.
     */
    public static final int bg_color_blue = R.drawable.bg_color_blue;
    public static final int bg_color_gray = R.drawable.bg_color_gray;
    public static final int bg_cutout_pen_popup = R.drawable.bg_cutout_pen_popup;
    public static final int color_gradient_more = R.drawable.color_gradient_more;
    public static final int color_more = R.drawable.color_more;
    public static final int color_red = R.drawable.color_red;
    /**
     * The frame_color_* entries and the shape_frame_*_rect entries further down are separate
     * drawables with separate ids, even where the colour word matches.
     */
    public static final int frame_color_black = R.drawable.frame_color_black;
    public static final int frame_color_blue = R.drawable.frame_color_blue;
    public static final int frame_color_gray = R.drawable.frame_color_gray;
    public static final int frame_color_light_blue = R.drawable.frame_color_light_blue;
    public static final int ic_album_empty = R.drawable.ic_album_empty;
    public static final int ic_album_extra = R.drawable.ic_album_extra;
    public static final int ic_clothes_none = R.drawable.ic_clothes_none;
    public static final int ic_preview_add_multiple = R.drawable.ic_preview_add_multiple;
    public static final int ic_preview_add_single = R.drawable.ic_preview_add_single;
    public static final int ic_remove = R.drawable.ic_remove;
    public static final int ic_select = R.drawable.ic_select;
    /**
     * The ic_social_*, te_library_* and type_* groups share words such as facebook, tiktok and
     * wechat. Each constant is still a different drawable, so taking one group's constant for
     * another's changes the image used.
     */
    public static final int ic_social_facebook = R.drawable.ic_social_facebook;
    public static final int ic_social_instagram = R.drawable.ic_social_instagram;
    public static final int ic_social_linkedin = R.drawable.ic_social_linkedin;
    public static final int ic_social_tiktok = R.drawable.ic_social_tiktok;
    public static final int ic_social_twitter = R.drawable.ic_social_twitter;
    public static final int ic_social_wechat = R.drawable.ic_social_wechat;
    public static final int ic_type_common = R.drawable.ic_type_common;
    public static final int ic_type_id_card = R.drawable.ic_type_id_card;
    public static final int ic_type_other = R.drawable.ic_type_other;
    public static final int ic_type_passport = R.drawable.ic_type_passport;
    public static final int ic_type_social = R.drawable.ic_type_social;
    public static final int ic_type_visa = R.drawable.ic_type_visa;
    /**
     * icon_copy, icon_delete, icon_edit, icon_text_adjust and icon_zoom are ids distinct from the
     * sticker_* drawables with the same words near the top of the class.
     */
    public static final int icon_copy = R.drawable.icon_copy;
    public static final int icon_delete = R.drawable.icon_delete;
    public static final int icon_edit = R.drawable.icon_edit;
    public static final int icon_text_adjust = R.drawable.icon_text_adjust;
    public static final int icon_zoom = R.drawable.icon_zoom;
    public static final int idp_camera_flash_off = R.drawable.idp_camera_flash_off;
    public static final int idp_camera_flash_on = R.drawable.idp_camera_flash_on;
    public static final int idp_camera_timer0 = R.drawable.idp_camera_timer0;
    public static final int idp_camera_timer10 = R.drawable.idp_camera_timer10;
    public static final int idp_camera_timer2 = R.drawable.idp_camera_timer2;
    /**
     * line_horizontal and line_vertical are different resources from guide_line_horizontal and
     * guide_line_vertical above, with different ids.
     */
    public static final int line_horizontal = R.drawable.line_horizontal;
    public static final int line_vertical = R.drawable.line_vertical;
    public static final int navigation_item_background = R.drawable.navigation_item_background;
    public static final int navigation_item_default_icon = R.drawable.navigation_item_default_icon;
    public static final int shape_frame_black_rect = R.drawable.shape_frame_black_rect;
    public static final int shape_frame_lightblue_rect = R.drawable.shape_frame_lightblue_rect;
    public static final int shape_frame_red_rect = R.drawable.shape_frame_red_rect;
    public static final int shape_frame_white_rect = R.drawable.shape_frame_white_rect;
    public static final int shape_style_blue_rect = R.drawable.shape_style_blue_rect;
    public static final int shape_style_gray_rect = R.drawable.shape_style_gray_rect;
    public static final int shape_style_more_rect = R.drawable.shape_style_more_rect;
    public static final int shape_style_red_rect = R.drawable.shape_style_red_rect;
    public static final int shape_style_white_rect = R.drawable.shape_style_white_rect;
    public static final int te_library_avatar = R.drawable.te_library_avatar;
    public static final int te_library_facebook = R.drawable.te_library_facebook;
    public static final int te_library_identification = R.drawable.te_library_identification;
    public static final int te_library_instagram = R.drawable.te_library_instagram;
    public static final int te_library_linked = R.drawable.te_library_linked;
    public static final int te_library_other = R.drawable.te_library_other;
    public static final int te_library_passport = R.drawable.te_library_passport;
    public static final int te_library_tiktok = R.drawable.te_library_tiktok;
    public static final int te_library_twitter = R.drawable.te_library_twitter;
    public static final int te_library_visa = R.drawable.te_library_visa;
    public static final int te_library_wechat = R.drawable.te_library_wechat;
    public static final int te_smart_photo = R.drawable.te_smart_photo;
    public static final int type_common = R.drawable.type_common;
    public static final int type_facebook = R.drawable.type_facebook;
    public static final int type_id_card = R.drawable.type_id_card;
    public static final int type_instagram = R.drawable.type_instagram;
    public static final int type_linkedin = R.drawable.type_linkedin;
    public static final int type_other = R.drawable.type_other;
    public static final int type_passport = R.drawable.type_passport;
    public static final int type_social = R.drawable.type_social;
    public static final int type_tiktok = R.drawable.type_tiktok;
    public static final int type_twitter = R.drawable.type_twitter;
    public static final int type_visa = R.drawable.type_visa;
    public static final int type_wechat = R.drawable.type_wechat;

    // ID photo maker, part 2
    public static final int id20_ic_adjust = R.drawable.id20_ic_adjust;
    /**
     * This second block is not kept in alphabetical order like the one above, so check the whole
     * class for an existing name before adding one.
     */
    public static final int bg_sift_top_dark = R.drawable.bg_sift_top_dark;
    public static final int bg_sift_top_light = R.drawable.bg_sift_top_light;
    public static final int ic_ratio_16_9 = R.drawable.ic_ratio_16_9;
    public static final int ic_ratio_1_1 = R.drawable.ic_ratio_1_1;
    public static final int ic_ratio_3_4 = R.drawable.ic_ratio_3_4;
    public static final int ic_ratio_4_3 = R.drawable.ic_ratio_4_3;
    public static final int ic_ratio_4_5 = R.drawable.ic_ratio_4_5;
    public static final int ic_ratio_5_4 = R.drawable.ic_ratio_5_4;
    public static final int ic_ratio_9_16 = R.drawable.ic_ratio_9_16;
    public static final int ic_ratio_more = R.drawable.ic_ratio_more;
    /**
     * This is a string id placed among drawables. It is its own string resource, separate from
     * noNetwork above and from StringRes.no_network.
     */
    public static final int network_error = R.string.network_error;
    public static final int selected_foreground = R.drawable.selected_foreground;
}
