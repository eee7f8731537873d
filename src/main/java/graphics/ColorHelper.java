package graphics;

/**
 * Colour int helpers.
 */
public class ColorHelper {

    private ColorHelper() {
    }

    /**
     * The colour with its alpha replaced (0..255); 0x7d gives about half opacity.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
