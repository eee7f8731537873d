package com.prisario.photoeditor.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

public class GradientUtils {
    public static Drawable createSolidDrawable(int i, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is RECTANGLE, and the corner radius then rounds its corners.
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        return gradientDrawable;
    }

    public static Drawable createLinearGradient(int[] iArr, int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        // Type 0 is a linear gradient whose colors run along the direction chosen by the index.
        gradientDrawable.setGradientType(0);
        gradientDrawable.setColors(iArr);
        gradientDrawable.setOrientation(getOrientation(i));
        return gradientDrawable;
    }

    /**
     * Indexes 0 to 6 map to fixed directions. Any other value, including negatives, gives
     * BOTTOM_TOP.
     */
    public static Orientation getOrientation(int i) {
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
        // Type 1 is radial. Center (0.5, 1.0) puts it at the horizontal middle of the bottom edge,
        // and the radius f is in pixels.
        gradientDrawable.setGradientType(1);
        gradientDrawable.setColors(iArr);
        gradientDrawable.setGradientCenter(0.5f, 1.0f);
        gradientDrawable.setGradientRadius(f);
        return gradientDrawable;
    }
}
