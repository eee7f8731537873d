package graphics;

/**
 * Colour arithmetic.
 */
public class ColorMath {
    /**
     * The colour with its alpha replaced (0..255).
     */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
