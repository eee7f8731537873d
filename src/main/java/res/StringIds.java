/*
 * Gathers R.string ids as static int constants: tool names and tips, ratio labels, size and
 * download choices, subscription and policy text, and error messages. Callers resolve them with
 * getString.
 */
package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class StringIds {

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private StringIds() {
    }

    /**
     * Strings are declared in values XML, where names may contain capitals, so ERASER_SIZE and
     * camel-case names such as downloadFailed are the resource names unchanged.
     */
    public static final int ERASER_SIZE = R.string.ERASER_SIZE;
    /**
     * NETWORK_ERROR, action_network_error, networkUnavailable and network_unavailable are four
     * separate resources, so editing the text of one does not change the others.
     */
    public static final int NETWORK_ERROR = R.string.NETWORK_ERROR;
    public static final int PRO_REQUIRED = R.string.PRO_REQUIRED;
    public static final int REPAIR_SIZE = R.string.REPAIR_SIZE;
    public static final int SELECT_FIRST = R.string.SELECT_FIRST;
    public static final int action_network_error = R.string.action_network_error;
    public static final int app_name = R.string.app_name;
    public static final int auto = R.string.auto;
    public static final int background_section = R.string.background_section;
    public static final int downloadFailed = R.string.downloadFailed;
    /**
     * download_dialog_select_0 to _2 and download_dialog_select_value0 to value2 are six distinct
     * ids, paired only by the index in their names.
     */
    public static final int download_dialog_select_0 = R.string.download_dialog_select_0;
    public static final int download_dialog_select_1 = R.string.download_dialog_select_1;
    public static final int download_dialog_select_2 = R.string.download_dialog_select_2;
    public static final int download_dialog_select_value0 = R.string.download_dialog_select_value0;
    public static final int download_dialog_select_value1 = R.string.download_dialog_select_value1;
    public static final int download_dialog_select_value2 = R.string.download_dialog_select_value2;
    public static final int eraser = R.string.eraser;
    /**
     * export_size_select_N_value and export_size_select_value_N put the index in different places
     * and are six separate ids. Mixing up the two forms still compiles but shows a different
     * string.
     */
    public static final int export_size_select_0_value = R.string.export_size_select_0_value;
    public static final int export_size_select_1_value = R.string.export_size_select_1_value;
    public static final int export_size_select_2_value = R.string.export_size_select_2_value;
    public static final int export_size_select_value_0 = R.string.export_size_select_value_0;
    public static final int export_size_select_value_1 = R.string.export_size_select_value_1;
    public static final int export_size_select_value_2 = R.string.export_size_select_value_2;
    public static final int feedback_receiver = R.string.feedback_receiver;
    public static final int feedback_title = R.string.feedback_title;
    /**
     * guide_tips_ entries exist for auto, eraser, lasso, magic, repair and smooth, the same six
     * names used by the tool strings and the DrawableIds icons.
     */
    public static final int guide_tips_auto = R.string.guide_tips_auto;
    public static final int guide_tips_eraser = R.string.guide_tips_eraser;
    public static final int guide_tips_lasso = R.string.guide_tips_lasso;
    public static final int guide_tips_magic = R.string.guide_tips_magic;
    public static final int guide_tips_repair = R.string.guide_tips_repair;
    public static final int guide_tips_smooth = R.string.guide_tips_smooth;
    public static final int lasso = R.string.lasso;
    public static final int lifetimeTitle = R.string.lifetimeTitle;
    public static final int load_image_failed = R.string.load_image_failed;
    public static final int magic = R.string.magic;
    public static final int networkUnavailable = R.string.networkUnavailable;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int notSubscribedTip = R.string.notSubscribedTip;
    public static final int pen_type_label_one = R.string.pen_type_label_one;
    public static final int pen_type_label_two = R.string.pen_type_label_two;
    public static final int privacyPolicy = R.string.privacyPolicy;
    public static final int privacyTitle = R.string.privacyTitle;
    /**
     * The ratio_ strings cover free, none, original, screen and square, matching the ic_ratio_
     * drawables of the same names in DrawableIds.
     */
    public static final int ratio_free = R.string.ratio_free;
    public static final int ratio_none = R.string.ratio_none;
    public static final int ratio_original = R.string.ratio_original;
    public static final int ratio_screen = R.string.ratio_screen;
    public static final int ratio_square = R.string.ratio_square;
    public static final int repair = R.string.repair;
    /**
     * The sizeFree and size entries with Small, Original and Large suffixes are six separate
     * strings.
     */
    public static final int sizeFreeLarge = R.string.sizeFreeLarge;
    public static final int sizeFreeOriginal = R.string.sizeFreeOriginal;
    public static final int sizeFreeSmall = R.string.sizeFreeSmall;
    public static final int sizeLarge = R.string.sizeLarge;
    public static final int sizeOriginal = R.string.sizeOriginal;
    public static final int sizeSmall = R.string.sizeSmall;
    public static final int smooth = R.string.smooth;
    public static final int storage_not_enough = R.string.storage_not_enough;
    public static final int subscribedTip = R.string.subscribedTip;
    public static final int subscriptionDescription = R.string.subscriptionDescription;
    public static final int subscriptionTitle = R.string.subscriptionTitle;
    public static final int termsHtml = R.string.termsHtml;
    public static final int termsTitle = R.string.termsTitle;
    public static final int maxPhotosTip = R.string.maxPhotosTip;
    /**
     * maxPhotosTip and max_photos_limit are two different resources with similar names.
     */
    public static final int max_photos_limit = R.string.max_photos_limit;
}
