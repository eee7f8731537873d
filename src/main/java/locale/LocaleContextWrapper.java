package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import util.LanguageHelper;

/**
 * Gives a screen the app's language: the context as it is when it already has that locale, else a
 * copy of it configured for that locale.
 */
public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    public static Context wrap(Context context) {
        Locale locale = LanguageHelper.getInstance().getLocale();
        Configuration configuration = context.getResources().getConfiguration();
        if (locale.equals(configuration.getLocales().get(0))) {
            return context;
        }
        Configuration localized = new Configuration(configuration);
        localized.setLocale(locale);
        return context.createConfigurationContext(localized);
    }
}
