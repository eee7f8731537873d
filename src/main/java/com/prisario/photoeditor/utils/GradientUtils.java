/*
 * Builds new GradientDrawable objects: solid rounded rectangles, linear and radial gradients, and
 * round dots. A linear direction is given either as an index that getOrientation translates or as
 * an Orientation, which getOrientationIndex turns back into an index. The Orientation- and
 * radius-taking variants all pass through the index-based linear builder or createRadialGradient,
 * so shape, gradient type and radial centre are set in those two places only.
 */
package com.prisario.photoeditor.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

public class GradientUtils {
    /**
     * Shape 0 is GradientDrawable.RECTANGLE and f is its corner radius, so f = 0 gives square
     * corners.
     */
    public static Drawable createSolidDrawable(int i, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        return gradientDrawable;
    }

    public static Drawable createLinearGradient(int[] iArr, int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        // Gradient type 0 is linear; the colours are spaced evenly along the direction
        // getOrientation gives for i.
        gradientDrawable.setGradientType(0);
        gradientDrawable.setColors(iArr);
        gradientDrawable.setOrientation(getOrientation(i));
        return gradientDrawable;
    }

    public static Orientation getOrientation(int i) {
        // Indices 0 to 6 each pick a direction; any other value, such as 7, 9 or -1, falls through
        // to BOTTOM_TOP.
        if (i == 0) {
            return Orientation.TL_BR;
        }
        if (i == 1) {
            return Orientation.TR_BL;
        }
        if (i == 2) {
            return Orientation.BL_TR;
        }
        if (i == 3) {
            return Orientation.BR_TL;
        }
        if (i == 4) {
            return Orientation.LEFT_RIGHT;
        }
        if (i == 5) {
            return Orientation.RIGHT_LEFT;
        }
        if (i == 6) {
            return Orientation.TOP_BOTTOM;
        }
        return Orientation.BOTTOM_TOP;
    }

    public static Drawable createRadialGradient(int[] iArr, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setGradientType(1);
        gradientDrawable.setColors(iArr);
        // The centre lies halfway across and on the bottom edge, so the rings of colour spread
        // upward from the bottom middle out to radius f.
        gradientDrawable.setGradientCenter(0.5f, 1.0f);
        gradientDrawable.setGradientRadius(f);
        return gradientDrawable;
    }

    // The ID photo's names for the same drawables (orientation given as GradientDrawable's).
    public static Drawable createLinearDrawable(int[] colors, Orientation orientation) {
        // Index 0 is passed only to get a linear rectangle; its TL_BR direction is overwritten on
        // the next line.
        GradientDrawable gradientDrawable = (GradientDrawable) createLinearGradient(colors, 0);
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    public static Drawable createLinearGradient(int[] colors, Orientation orientation) {
        return createLinearDrawable(colors, orientation);
    }

    public static Drawable createOrientationGradient(int[] colors, Orientation orientation) {
        return createLinearDrawable(colors, orientation);
    }

    public static Drawable createRadialDrawable(int[] colors, float radius) {
        return createRadialGradient(colors, radius);
    }

    public static Drawable createSizeGradient(int[] colors, float radius) {
        return createRadialGradient(colors, radius);
    }

    /** A round dot of the colour, size x size pixels. */
    public static Drawable createDot(int color, int size) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        gradientDrawable.setSize(size, size);
        return gradientDrawable;
    }

    /** The index getOrientation maps to this direction (7 for BOTTOM_TOP). */
    public static int getOrientationIndex(Orientation orientation) {
        // Index 7 is never tested, so BOTTOM_TOP, and also null, end at the final return of 7.
        for (int i = 0; i < 7; i++) {
            if (getOrientation(i) == orientation) {
                return i;
            }
        }
        return 7;
    }
}
