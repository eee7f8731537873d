package theme;

import skin.SkinTheme;
import skin.ThemeManager;

/**
 * Static shortcuts to the colours of the current theme. The code calls the same colour under
 * several names (getTextColor and textColor, getBgColor and backgroundColor, ...); each pair reads
 * the same value.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    private static SkinTheme theme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public static boolean isLight() {
        return theme().isLight();
    }

    /**
     * True when the theme draws dark text and icons, which is the light appearance: both callers
     * pick their light background colour when this is true.
     */
    public static boolean isDarkTheme() {
        return theme().isLight();
    }

    /**
     * Whether dark artwork (such as the black glyph of a thumbnail) must be tinted to stay visible,
     * which is the case on the dark appearance.
     */
    public static boolean needTint() {
        return !theme().isLight();
    }

    public static int getThemeColor() {
        return theme().getThemeColor();
    }

    public static int getAccentColor() {
        return theme().getThemeColor();
    }

    public static int accentColor() {
        return theme().getThemeColor();
    }

    public static int primaryColor() {
        return theme().getThemeColor();
    }

    /** Text on a primary-coloured bar. */
    public static int titleTextColor() {
        return 0xFFFFFFFF;
    }

    public static int getTextColor() {
        return theme().getTextColor();
    }

    public static int textColor() {
        return theme().getTextColor();
    }

    public static int secondaryColor() {
        return theme().getSecondaryTextColor();
    }

    public static int getHintColor() {
        return theme().getHintColor();
    }

    /** Colour of a selected indicator or item. */
    public static int getSelectColor() {
        return theme().getThemeColor();
    }

    /** Colour of an unselected indicator or item. */
    public static int getDefaultColor() {
        return theme().getNormalColor();
    }

    public static int getNormalColor() {
        return theme().getNormalColor();
    }

    public static int getBackgroundColor() {
        return theme().getBackgroundColor();
    }

    public static int getBgColor() {
        return theme().getBackgroundColor();
    }

    public static int backgroundColor() {
        return theme().getBackgroundColor();
    }

    public static int getCardColor() {
        return theme().getCardColor();
    }

    public static int cardColor() {
        return theme().getCardColor();
    }

    public static int getItemColor() {
        return theme().getItemColor();
    }

    public static int getItemBackgroundColor() {
        return theme().getItemColor();
    }

    public static int getIconColor() {
        return theme().getIconColor();
    }

    public static int getItemIconColor() {
        return theme().getSecondaryIconColor();
    }

    public static int getPressedColor() {
        return theme().getPressedColor();
    }

    public static int getTranslucentColor() {
        return theme().getTranslucentColor();
    }

    /** The text colour at the given opacity (0 to 1), for unselected items. */
    public static int getTranslucentColor(float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (theme().getTextColor() & 0x00FFFFFF) | (a << 24);
    }

    public static int getHighlightColor() {
        return theme().getHighlightColor();
    }

    public static int getDividerColor() {
        return theme().getDividerColor();
    }

    // The ID-photo screens' names for the colours above.

    public static boolean isDarkMode() {
        return !theme().isLight();
    }

    /** True when the user picked a theme colour other than the default one. */
    public static boolean isUseTheme() {
        return theme().getThemeColor() != SkinTheme.DEFAULT_THEME_COLOR;
    }

    public static boolean isCustomTheme() {
        return isUseTheme();
    }

    public static boolean isCustomColor() {
        return isUseTheme();
    }

    public static boolean hasItemColor() {
        return theme().getItemColor() != 0;
    }

    public static int getPrimaryColor() {
        return theme().getThemeColor();
    }

    public static int getCustomColor() {
        return theme().getThemeColor();
    }

    public static int getCustomPrimaryColor() {
        return theme().getThemeColor();
    }

    public static int getSelectedColor() {
        return theme().getThemeColor();
    }

    public static int getSelectedTextColor() {
        return theme().getThemeColor();
    }

    public static int getSelectedTintColor() {
        return theme().getThemeColor();
    }

    public static int getIndicatorColor() {
        return theme().getThemeColor();
    }

    public static int getSelectLineColor() {
        return theme().getThemeColor();
    }

    /** Border of a selected option. */
    public static int getBorderColor() {
        return theme().getThemeColor();
    }

    public static int getUnselectedColor() {
        return theme().getNormalColor();
    }

    public static int getTextHintColor() {
        return theme().getHintColor();
    }

    public static int getCustomBackgroundColor() {
        return theme().getBackgroundColor();
    }

    public static int getDialogBackground() {
        return theme().getBackgroundColor();
    }

    /** Background of the dark appearance, whatever the current one. */
    public static int darkBackgroundColor() {
        return new SkinTheme(false, theme().getThemeColor()).getBackgroundColor();
    }

    public static int getSeekBarBackgroundColor() {
        return theme().getDividerColor();
    }
}
