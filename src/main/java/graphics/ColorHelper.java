package graphics;

import core.ResourceCompat;

/**
 * Resource colours (see {@link ResourceCompat}) and alpha changes of colours.
 */
public final class ColorHelper extends ResourceCompat {

    private ColorHelper() {
    }

    /** The colour with its alpha replaced, for example withAlpha(0xFF336699, 0x7d) = 0x7D336699. */
    /** Same as {@link #withAlpha}. */
    public static int setAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** Relative luminance of the colour, 0 (black) .. 1 (white). */
    public static double getLuminance(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }
}
