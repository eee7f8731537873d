/*
 * Makes solid-colour drawables with rounded corners; all three public methods return the same
 * thing, each passing through to DrawableUtil.createRoundDrawable.
 */
package util;

import android.graphics.drawable.GradientDrawable;

import com.lb.library.DrawableUtil;

/** Rounded colour backgrounds of the ID-photo screens (com.lb.library.DrawableUtil's). */
public final class RoundedBitmapUtil {
    private RoundedBitmapUtil() {
    }

    public static GradientDrawable createRoundedColorDrawable(int color, float radius) {
        // The arguments are swapped here: the library takes the radius before the colour.
        return DrawableUtil.createRoundDrawable(radius, color);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundedColorDrawable(color, radius);
    }

    public static GradientDrawable createRoundedBackground(int color, float radius) {
        return createRoundedColorDrawable(color, radius);
    }
}
