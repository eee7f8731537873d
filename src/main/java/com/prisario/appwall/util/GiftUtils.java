package com.prisario.appwall.util;

import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

public final class GiftUtils {

    private GiftUtils() {
    }

    /** A gift can be shown when it names an app that is not installed yet. */
    public static boolean isValid(GiftEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.getPackageName()) && !entity.isState();
    }
}
