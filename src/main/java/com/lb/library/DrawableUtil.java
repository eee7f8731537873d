/*
 * Builds rounded GradientDrawable shapes, StateListDrawable selectors, a RippleDrawable wrapper
 * and ColorStateList objects from plain colours. Most public methods are alternate names that
 * forward to createRoundDrawable, createPressedRoundDrawable, createSelector, createColorStateList
 * or createEnabledColors. Shapes become per-state drawables by passing through createSelector,
 * which fixes one state priority, and the colour lists use the same priority. The state arrays are
 * shared constants; the empty one matches every state, so it must come last wherever it is used.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Drawables and colour lists for view states.
 * <p>
 * "Selected" means pressed, selected or checked; a {@code disabled} argument (may be null) is
 * used when the view is disabled. The first argument is always the normal state.
 */
public final class DrawableUtil {

    /**
     * A negative attribute id means the state must be absent, so this set matches a view that is
     * not enabled.
     */
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    /**
     * An empty set matches any state, so it works as the fallback; any entry placed after it would
     * never be reached.
     */
    private static final int[] STATE_NORMAL = {};

    private DrawableUtil() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    // ---- shapes ----

    public static GradientDrawable createRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels; 0 gives square corners.
        drawable.setCornerRadius(radius);
        // A colour of 0 is fully transparent, which BackgroundDrawables uses to get an
        // outline-only shape.
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int color) {
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable createRoundedSolidDrawable(float radius, int color) {
        return createRoundDrawable(radius, color);
    }

    /** Rounded rectangle of {@code normalColor} that turns {@code pressedColor} when pressed. */
    public static Drawable createPressedRoundDrawable(int normalColor, int pressedColor, float radius) {
        // The pressed shape is passed as the selected drawable, so it also shows while the view is
        // selected or checked, not only while it is pressed.
        return createSelector(createRoundDrawable(radius, normalColor), createRoundDrawable(radius, pressedColor), null);
    }

    public static Drawable createRoundDrawable(int normalColor, int pressedColor, float radius) {
        return createPressedRoundDrawable(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundRect(int normalColor, int pressedColor, float radius) {
        return createPressedRoundDrawable(normalColor, pressedColor, radius);
    }

    // ---- state drawables ----

    public static StateListDrawable createSelector(Drawable normal, Drawable selected, Drawable disabled) {
        // StateListDrawable picks the first added entry whose states match, so the order of
        // addState is the priority. Disabled wins over pressed, selected and checked, and normal
        // is added last as the fallback. A null argument just leaves its states out; with disabled
        // null, a disabled but pressed view shows the selected drawable.
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        if (selected != null) {
            drawable.addState(STATE_PRESSED, selected);
            drawable.addState(STATE_SELECTED, selected);
            drawable.addState(STATE_CHECKED, selected);
        }
        if (normal != null) {
            drawable.addState(STATE_NORMAL, normal);
        }
        return drawable;
    }

    public static StateListDrawable createSelector(Drawable normal, Drawable selected) {
        return createSelector(normal, selected, null);
    }

    public static StateListDrawable createSelectedDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return createSelector(normal, selected, disabled);
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable selected) {
        return createSelector(normal, selected, null);
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return createSelector(normal, selected, disabled);
    }

    public static StateListDrawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        // With selected null, only the enabled and disabled states are told apart.
        return createSelector(enabled, null, disabled);
    }

    /** A state drawable with a touch ripple drawn inside the selected shape. */
    public static Drawable createRippleDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        Drawable mask = null;
        // The mask is a separate mutated copy of the selected drawable. It clips the ripple to
        // that shape without sharing state with the instance held inside the selector. When there
        // is no constant state, the mask stays null.
        if (selected != null && selected.getConstantState() != null) {
            mask = selected.getConstantState().newDrawable().mutate();
        }
        return new RippleDrawable(ColorStateList.valueOf(0x1F000000), createSelector(normal, selected, disabled), mask);
    }

    // ---- colour lists ----

    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // ColorStateList also takes the first matching state set, and pairs each set with the
        // colour at the same index. Disabled comes first and the empty set last as the default, so
        // a disabled checked view gets disabledColor.
        return new ColorStateList(
                new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_NORMAL},
                new int[]{disabledColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // There is no disabled entry, so a disabled view falls through to whichever of pressed,
        // selected, checked or normal it matches.
        return new ColorStateList(
                new int[][]{STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_NORMAL},
                new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createSelectedColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedStateColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createTintList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList tintColor(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    /** Note the order: the selected colour comes first here. */
    public static ColorStateList getSelectorColor(int selectedColor, int normalColor) {
        // getSelectorColor(a, b) equals createColorStateList(b, a).
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createEnabledColors(int enabledColor, int disabledColor) {
        // The disabled set is first, and the empty set is the fallback for every enabled state.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_NORMAL}, new int[]{disabledColor, enabledColor});
    }

    public static ColorStateList createEnabledStateColors(int enabledColor, int disabledColor) {
        return createEnabledColors(enabledColor, disabledColor);
    }

    /** {@code color} while enabled, {@code defaultColor} while disabled. */
    public static ColorStateList withDefaultColor(int color, int defaultColor) {
        return createEnabledColors(color, defaultColor);
    }

    /** Half-and-half mix of the two colours, alpha included. */
    public static int blend(int color1, int color2) {
        // blendARGB interpolates each of the four channels separately. An opaque colour mixed with
        // a fully transparent one therefore comes out about half transparent.
        return ColorUtils.blendARGB(color1, color2, 0.5f);
    }

    // Names the photo editor's cutout editor uses for the same drawables and colour lists.

    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        return createSelector(normal, selected, disabled);
    }

    public static Drawable createPressedDrawable(int normalColor, int pressedColor, float radius) {
        return createPressedRoundDrawable(normalColor, pressedColor, radius);
    }

    public static ColorStateList createSelectedColorStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createEnabledColorStateList(int enabledColor, int disabledColor) {
        return createEnabledColors(enabledColor, disabledColor);
    }

    public static ColorStateList createEnabledStateList(int enabledColor, int disabledColor) {
        return createEnabledColors(enabledColor, disabledColor);
    }
}
