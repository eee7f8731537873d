package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and the unit sums of the ID-photo screens: sizes go between inches, millimetres and
 * pixels at a given dpi (25.4 mm to the inch).
 */
public final class FloatMath {
    private static final float MM_PER_INCH = 25.4f;
    /** Distance under which two values count as the same (pixels or degrees). */
    private static final float NEAR = 5f;

    private FloatMath() {
    }

    /** The value rounded half up to the given number of decimals. */
    public static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float roundTo(float value, int scale) {
        return round(value, scale);
    }

    public static float divide(float a, float b) {
        return a / b;
    }

    public static float divide(float a, float b, int scale) {
        return round(a / b, scale);
    }

    public static float inchToPixel(float inch, int dpi) {
        return inch * dpi;
    }

    public static float inchToPixels(float inch, int dpi) {
        return inchToPixel(inch, dpi);
    }

    public static float mmToPixel(float mm, int dpi) {
        return mm / MM_PER_INCH * dpi;
    }

    public static float mmToPixels(float mm, int dpi) {
        return mmToPixel(mm, dpi);
    }

    /** Millimetres to one decimal. */
    public static float pixelToMm(float pixel, int dpi) {
        return round(scale(pixel, dpi), 1);
    }

    public static float pixelsToMm(float pixel, int dpi) {
        return pixelToMm(pixel, dpi);
    }

    /** Pixels at the dpi in millimetres, unrounded. */
    public static float scale(float pixel, int dpi) {
        return pixel / dpi * MM_PER_INCH;
    }

    public static boolean isNear(float a, float b) {
        return Math.abs(a - b) < NEAR;
    }
}
