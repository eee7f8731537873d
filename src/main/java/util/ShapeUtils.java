package util;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid-colour rounded shapes for backgrounds.
 */
public class ShapeUtils {

    private ShapeUtils() {
    }

    /**
     * A rectangle in this colour with every corner rounded by radius (px).
     */
    public static GradientDrawable createRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable roundRect(int color, float radius) {
        return createRoundRect(color, radius);
    }

    public static GradientDrawable withCornerRadius(int color, float radius) {
        return createRoundRect(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundRect(color, radius);
    }

    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return createRoundRect(color, radius);
    }

    /**
     * Per-corner radii, as GradientDrawable.setCornerRadii takes them: eight values, x and y for
     * top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable createCornersDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
