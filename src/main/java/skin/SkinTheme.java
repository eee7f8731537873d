package skin;

/**
 * A colour scheme for the whole app. Every screen reads its colours from the current theme
 * (see {@link ThemeManager}), so a change of theme only has to be pushed to the observers.
 * The palette is derived from two inputs: whether the theme is light, and its accent colour.
 */
public class SkinTheme {
    /** The app's accent colour, also used as primary colour (colorPrimary in the resources). */
    public static final int DEFAULT_THEME_COLOR = 0xFF3D7BF7;

    private final int themeColor;
    private final boolean light;

    public SkinTheme(boolean light) {
        this(light, DEFAULT_THEME_COLOR);
    }

    public SkinTheme(boolean light, int themeColor) {
        this.light = light;
        this.themeColor = themeColor;
    }

    /**
     * True for a light background with dark text and icons.
     */
    public boolean isLight() {
        return light;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getBackgroundColor() {
        return isLight() ? 0xFFFFFFFF : 0xFF121214;
    }

    public int getCardColor() {
        return isLight() ? 0xFFF5F5F7 : 0xFF1F1F23;
    }

    public int getItemColor() {
        return isLight() ? 0xFFF5F5F5 : 0xFF2A2A2E;
    }

    public int getTextColor() {
        return isLight() ? 0xFF222222 : 0xFFEEEEEE;
    }

    public int getSecondaryTextColor() {
        return isLight() ? 0xFF666666 : 0xFFAAAAAA;
    }

    public int getHintColor() {
        return isLight() ? 0xFF999999 : 0xFF777777;
    }

    public int getNormalColor() {
        return isLight() ? 0xFF888888 : 0xFF999999;
    }

    public int getIconColor() {
        return isLight() ? 0xFF333333 : 0xFFDDDDDD;
    }

    public int getSecondaryIconColor() {
        return isLight() ? 0xFF666666 : 0xFFAAAAAA;
    }

    public int getDividerColor() {
        return isLight() ? 0x1F000000 : 0x1FFFFFFF;
    }

    public int getPressedColor() {
        return isLight() ? 0x1A000000 : 0x1AFFFFFF;
    }

    public int getTranslucentColor() {
        return isLight() ? 0x0D000000 : 0x1AFFFFFF;
    }

    /** The accent colour at 20% alpha, for selected rows and text highlights. */
    public int getHighlightColor() {
        return (themeColor & 0x00FFFFFF) | 0x33000000;
    }

    /** Colour of tool and status bars. */
    public int getBarColor() {
        return isLight() ? 0xFFFFFFFF : 0xFF1A1A1D;
    }
}
