package util;

/**
 * Float comparisons and rounding for the sticker view's snapping.
 */
public class MathUtil {
    private static final float EPSILON = 0.01f;

    public static boolean isNear(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /**
     * Rounds to the given number of decimals: round(12.3456f, 2) is 12.35.
     */
    public static float round(float value, int decimals) {
        float factor = (float) Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }
}
