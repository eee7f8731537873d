/*
 * Collects the R.color ids used by the editor and the ID-photo maker as static int constants, so
 * callers reach them through this class.
 */
package res;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class ColorRes {

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private ColorRes() {
    }

    /**
     * Each field holds a resource id, not an ARGB value, so resolve it with Resources or
     * ContextCompat.getColor before painting; passing the id itself as a color gives a meaningless
     * color.
     */
    public static final int COLOR_NORMAL = R.color.COLOR_NORMAL;
    public static final int SHAPE_STROKE = R.color.SHAPE_STROKE;
    public static final int STROKE_COLOR = R.color.STROKE_COLOR;
    public static final int TAB_TEXT = R.color.TAB_TEXT;
    /**
     * R.color.itemBackground is a color, while DrawableIds.itemBackground is a separate drawable
     * resource, so the two fields are not interchangeable.
     */
    public static final int itemBackground = R.color.itemBackground;
    public static final int item_bg = R.color.item_bg;
    public static final int primaryColor = R.color.primaryColor;
    public static final int select_mark_bg = R.color.select_mark_bg;
    public static final int select_stroke = R.color.select_stroke;
    public static final int text_selected = R.color.text_selected;
    public static final int theme_color = R.color.theme_color;
    public static final int thumb_tint = R.color.thumb_tint;
    public static final int lineColor = R.color.lineColor;
    /**
     * selectedStroke and Colors.selected_stroke point to two different color resources.
     */
    public static final int selectedStroke = R.color.selectedStroke;

    // ID photo maker
    public static final int bg_blue = R.color.bg_blue;
    /**
     * If a color is renamed or deleted in the values XML, compilation breaks at these references
     * instead of failing at run time.
     */
    public static final int bg_gray = R.color.bg_gray;
    public static final int border_color = R.color.border_color;
    public static final int color_bdbdbd = R.color.color_bdbdbd;
    public static final int custom_color_blue = R.color.custom_color_blue;
    public static final int custom_color_gray = R.color.custom_color_gray;
    public static final int custom_color_lightblue = R.color.custom_color_lightblue;
    public static final int custom_color_red = R.color.custom_color_red;
    public static final int custom_color_white = R.color.custom_color_white;
    public static final int defaultBorder = R.color.defaultBorder;
    public static final int default_background = R.color.default_background;
    public static final int frame_blue = R.color.frame_blue;
    public static final int frame_color_blue = R.color.frame_color_blue;
    public static final int frame_color_gray = R.color.frame_color_gray;
    public static final int frame_gray = R.color.frame_gray;
    public static final int light_blue = R.color.light_blue;
    public static final int navigation_item_select = R.color.navigation_item_select;
    public static final int navigation_item_unselect = R.color.navigation_item_unselect;
    public static final int red = R.color.red;
    public static final int select_color = R.color.select_color;
    public static final int white = R.color.white;
    public static final int checked_color = R.color.checked_color;
}
