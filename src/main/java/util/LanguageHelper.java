package util;

import java.util.Locale;

/**
 * The language the app shows, which is the default locale's.
 */
public final class LanguageHelper {
    private static final LanguageHelper INSTANCE = new LanguageHelper();

    private LanguageHelper() {
    }

    public static LanguageHelper getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    /** True for any Chinese locale (simplified or traditional). */
    public boolean isChinese() {
        return "zh".equals(getLocale().getLanguage());
    }
}
