package com.prisario.idphoto.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Locale helpers for the id-photo views. Only the layout direction check is here so far.
 */
public class IDPhotoTypeNames {

    /**
     * True when the default locale is written right to left (Arabic, Hebrew, Persian, Urdu...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
