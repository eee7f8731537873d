/*
 * Gathers R.drawable ids as static int constants: numbered outline images, icons named after
 * editing tools, one icon per aspect-ratio choice, tick marks, selectors and backgrounds.
 */
package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

/**
 * This class shares its simple name with purchaseres.DrawableIds, so a file that needs both must
 * write one of them with its package.
 */
public final class DrawableIds {

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private DrawableIds() {
    }

    /**
     * OUTLINE_1 to OUTLINE_4 are four separate resources, so adding another one needs both a new
     * drawable file and a new field.
     */
    public static final int OUTLINE_1 = R.drawable.outline_1;
    public static final int OUTLINE_2 = R.drawable.outline_2;
    public static final int OUTLINE_3 = R.drawable.outline_3;
    public static final int OUTLINE_4 = R.drawable.outline_4;
    public static final int appearance_normal = R.drawable.appearance_normal;
    public static final int appearance_selected = R.drawable.appearance_selected;
    /**
     * Drawable file names may only use lower case, digits and underscores, so camel-case fields
     * like this one map to all-lower-case resources. When renaming the file, change the right-hand
     * name, not the field.
     */
    public static final int bottomBarBackground = R.drawable.bottombarbackground;
    /**
     * ic_auto, ic_eraser, ic_lasso, ic_magic, ic_repair and ic_smooth share their names with the
     * StringIds entries auto, eraser, lasso, magic, repair and smooth.
     */
    public static final int ic_auto = R.drawable.ic_auto;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_eraser = R.drawable.ic_eraser;
    public static final int ic_lasso = R.drawable.ic_lasso;
    public static final int ic_magic = R.drawable.ic_magic;
    /**
     * Each ic_ratio_ field is its own drawable, and mirrored pairs such as ic_ratio_3_4 and
     * ic_ratio_4_3 are separate files and fields.
     */
    public static final int ic_ratio_16_9 = R.drawable.ic_ratio_16_9;
    public static final int ic_ratio_1_2 = R.drawable.ic_ratio_1_2;
    public static final int ic_ratio_2_3 = R.drawable.ic_ratio_2_3;
    public static final int ic_ratio_3_2 = R.drawable.ic_ratio_3_2;
    public static final int ic_ratio_3_4 = R.drawable.ic_ratio_3_4;
    public static final int ic_ratio_3_5 = R.drawable.ic_ratio_3_5;
    public static final int ic_ratio_4_3 = R.drawable.ic_ratio_4_3;
    public static final int ic_ratio_4_6 = R.drawable.ic_ratio_4_6;
    public static final int ic_ratio_5_3 = R.drawable.ic_ratio_5_3;
    public static final int ic_ratio_5_4 = R.drawable.ic_ratio_5_4;
    public static final int ic_ratio_6_4 = R.drawable.ic_ratio_6_4;
    public static final int ic_ratio_7_5 = R.drawable.ic_ratio_7_5;
    public static final int ic_ratio_9_16 = R.drawable.ic_ratio_9_16;
    public static final int ic_ratio_a4 = R.drawable.ic_ratio_a4;
    public static final int ic_ratio_a5 = R.drawable.ic_ratio_a5;
    public static final int ic_ratio_amazon = R.drawable.ic_ratio_amazon;
    public static final int ic_ratio_business_card = R.drawable.ic_ratio_business_card;
    public static final int ic_ratio_cover_135_76 = R.drawable.ic_ratio_cover_135_76;
    public static final int ic_ratio_cover_45_17 = R.drawable.ic_ratio_cover_45_17;
    public static final int ic_ratio_depop = R.drawable.ic_ratio_depop;
    public static final int ic_ratio_ebay = R.drawable.ic_ratio_ebay;
    public static final int ic_ratio_etsy = R.drawable.ic_ratio_etsy;
    /**
     * ic_ratio_free, ic_ratio_none, ic_ratio_original, ic_ratio_screen and ic_ratio_square have
     * StringIds counterparts named ratio_free, ratio_none, ratio_original, ratio_screen and
     * ratio_square.
     */
    public static final int ic_ratio_free = R.drawable.ic_ratio_free;
    public static final int ic_ratio_header = R.drawable.ic_ratio_header;
    public static final int ic_ratio_ig_1_1 = R.drawable.ic_ratio_ig_1_1;
    public static final int ic_ratio_ig_4_5 = R.drawable.ic_ratio_ig_4_5;
    public static final int ic_ratio_ins_story = R.drawable.ic_ratio_ins_story;
    public static final int ic_ratio_lazada = R.drawable.ic_ratio_lazada;
    public static final int ic_ratio_linkedin_banner = R.drawable.ic_ratio_linkedin_banner;
    public static final int ic_ratio_linkedin_profile = R.drawable.ic_ratio_linkedin_profile;
    public static final int ic_ratio_movie = R.drawable.ic_ratio_movie;
    public static final int ic_ratio_none = R.drawable.ic_ratio_none;
    public static final int ic_ratio_original = R.drawable.ic_ratio_original;
    public static final int ic_ratio_poshmark = R.drawable.ic_ratio_poshmark;
    public static final int ic_ratio_post_2_1 = R.drawable.ic_ratio_post_2_1;
    public static final int ic_ratio_post_2_3 = R.drawable.ic_ratio_post_2_3;
    public static final int ic_ratio_post_4_3 = R.drawable.ic_ratio_post_4_3;
    public static final int ic_ratio_screen = R.drawable.ic_ratio_screen;
    public static final int ic_ratio_shopee = R.drawable.ic_ratio_shopee;
    public static final int ic_ratio_shopify_landscape = R.drawable.ic_ratio_shopify_landscape;
    public static final int ic_ratio_shopify_portrait = R.drawable.ic_ratio_shopify_portrait;
    public static final int ic_ratio_square = R.drawable.ic_ratio_square;
    public static final int ic_ratio_whatsapp = R.drawable.ic_ratio_whatsapp;
    public static final int ic_repair = R.drawable.ic_repair;
    public static final int ic_smooth = R.drawable.ic_smooth;
    public static final int ic_store = R.drawable.ic_store;
    /**
     * ic_tick_oval and ic_tick_oval_un are two separate drawables, as are appearance_normal and
     * appearance_selected.
     */
    public static final int ic_tick_oval = R.drawable.ic_tick_oval;
    public static final int ic_tick_oval_un = R.drawable.ic_tick_oval_un;
    /**
     * R.drawable.itembackground is a different resource from ColorRes.itemBackground, which is an
     * R.color id.
     */
    public static final int itemBackground = R.drawable.itembackground;
    public static final int rectangle_background_border = R.drawable.rectangle_background_border;
    public static final int selectorBase = R.drawable.selectorbase;
    public static final int selectorTint = R.drawable.selectortint;
    /**
     * A reference to a drawable that no longer exists fails the build on its line here, so
     * deleting an image means deleting its field too.
     */
    public static final int text_config_selected_border = R.drawable.text_config_selected_border;
}
