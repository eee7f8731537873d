package com.prisario.idphoto.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Locale helpers for the id-photo views, and the names of the ID-photo sizes: a size keeps the
 * name of its title string (such as "idPhotos_social_instagram"), shown through that string.
 */
public class IDPhotoTypeNames {

    /**
     * True when the default locale is written right to left (Arabic, Hebrew, Persian, Urdu...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** The name of the title string resource, as a size keeps it. */
    public static String getName(Context context, int titleId) {
        return context.getResources().getResourceEntryName(titleId);
    }

    /** The title string of a size from its kept name; 0 when no string has it. */
    public static int getNameResId(Context context, String titleId) {
        return TextUtils.isEmpty(titleId) ? 0
                : context.getResources().getIdentifier(titleId, "string", context.getPackageName());
    }

    /** The shown title of a size from its kept name; the name itself when no string has it. */
    public static String getName(Context context, String titleId) {
        int id = getNameResId(context, titleId);
        return id == 0 ? titleId : context.getString(id);
    }

    public static String getTypeName(Context context, String titleId) {
        return getName(context, titleId);
    }

    /** The kept name of a title string (as {@link #getName(Context, int)}): the print papers' titles. */
    public static String getString(Context context, int resId) {
        return getName(context, resId);
    }
}
