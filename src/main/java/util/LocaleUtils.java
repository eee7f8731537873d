package util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Questions about the current locale.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** True when the current locale is written right to left (Arabic, Hebrew, Persian, ...). */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** True when the context's layout direction is right to left. */
    public static boolean isRtl(android.content.Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
