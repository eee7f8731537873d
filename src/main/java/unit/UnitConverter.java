package unit;

import util.FloatMath;

/**
 * The size conversions of {@link FloatMath} under the name the ID-photo records call them by.
 */
public final class UnitConverter {
    private UnitConverter() {
    }

    public static float inchToPixel(float inch, int dpi) {
        return FloatMath.inchToPixel(inch, dpi);
    }

    public static float mmToPixel(float mm, int dpi) {
        return FloatMath.mmToPixel(mm, dpi);
    }

    public static float pixelToMm(float pixel, int dpi) {
        return FloatMath.pixelToMm(pixel, dpi);
    }
}
