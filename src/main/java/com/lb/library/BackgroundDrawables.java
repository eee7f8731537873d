package com.lb.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/** Button and sheet backgrounds of the ID-photo dialogs. */
public final class BackgroundDrawables {
    private BackgroundDrawables() {
    }

    public static Drawable createRoundedBackground(float radius, int color) {
        return DrawableUtil.createRoundDrawable(radius, color);
    }

    /** A rounded 1 px outline in the normal colour, filled with the pressed colour while pressed. */
    public static Drawable createOutlineBackground(int normalColor, int pressedColor, float radius) {
        GradientDrawable outline = DrawableUtil.createRoundDrawable(radius, 0);
        outline.setStroke(1, normalColor);
        return new LayerDrawable(new Drawable[]{DrawableUtil.createPressedRoundDrawable(0, pressedColor, radius), outline});
    }
}
