package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.TextView;

import com.lb.library.dialog.CommenMaterialDialog;

import photo.editor.background.eraser.R;
import theme.ThemeColors;

/**
 * Small device and styling helpers of the ID photo and effect screens: button styles in the theme
 * colours, the storage-permission dialog parameters, and whether a view must draw in a software
 * layer.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** Accent-filled button with white text. */
    public static void applyPrimaryStyle(TextView view) {
        view.setBackground(createButtonBackground(ThemeColors.accentColor(), ThemeColors.accentColor(),
                view.getResources().getDisplayMetrics().density * 20, false, true));
        view.setTextColor(0xFFFFFFFF);
    }

    /** Neutral (card-coloured) button with the theme's text colour. */
    public static void applyNeutralStyle(TextView view) {
        view.setBackground(createButtonBackground(ThemeColors.cardColor(), ThemeColors.accentColor(),
                view.getResources().getDisplayMetrics().density * 20, false, true));
        view.setTextColor(ThemeColors.textColor());
    }

    /**
     * Rounded button background: normal in normalColor, pressed in pressedColor; outline draws
     * only a border; pressedState switches the pressed colour on.
     */
    public static Drawable createButtonBackground(int normalColor, int pressedColor, float radius, boolean outline,
                                                  boolean pressedState) {
        StateListDrawable drawable = new StateListDrawable();
        if (pressedState) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, radius, outline));
        }
        drawable.addState(new int[]{}, shape(normalColor, radius, outline));
        return drawable;
    }

    private static GradientDrawable shape(int color, float radius, boolean outline) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        if (outline) {
            shape.setStroke(2, color);
        } else {
            shape.setColor(ColorStateList.valueOf(color));
        }
        return shape;
    }

    /** A highlighted (accent) rounded background. */
    public static Drawable createHighlightBackground() {
        return shape(ThemeColors.getHighlightColor(), 40, false);
    }

    /** Parameters of a dialog that asks for the storage permission again. */
    public static CommenMaterialDialog.DialogParams createPermissionDialog(Activity activity, boolean cancelable) {
        CommenMaterialDialog.DialogParams params = CommenMaterialDialog.DialogParams.create(activity);
        params.title = activity.getString(R.string.permission_title);
        params.message = activity.getString(R.string.permission_storage_message);
        params.positiveText = activity.getString(android.R.string.ok);
        params.negativeText = activity.getString(android.R.string.cancel);
        params.cancelable = cancelable;
        return params;
    }

    /** An empty dialog description in the app's style. */
    public static CommenMaterialDialog.Builder createDialogBuilder(Activity activity, boolean cancelable) {
        CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(activity);
        builder.cancelable = cancelable;
        return builder;
    }

    /** Blur mask filters draw only in software before Android 9. */
    public static boolean needSoftwareLayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public static boolean isSoftwareLayerRequired() {
        return needSoftwareLayer();
    }
}
