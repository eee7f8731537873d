package com.lb.library;

import android.content.Context;

/** Which store the app was installed from. */
public final class ChannelUtil {

    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";

    private ChannelUtil() {
    }

    /** True when Google Play installed this app. Needs {@link AppHolder#init(Context)}. */
    @SuppressWarnings("deprecation")
    public static boolean isGooglePlay() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return GOOGLE_PLAY_INSTALLER.equals(installer);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
