package skin;

import android.view.View;

/**
 * Receives theme changes from {@link ThemeManager}. While the manager walks a view tree it offers
 * every view's tag to {@link #interpretTag} first; returning true means the observer styled that
 * view itself and the manager's default handling of the tag is skipped.
 */
public interface ThemeObserver {

    void onThemeChanged(SkinTheme theme);

    default boolean interpretTag(SkinTheme theme, Object tag, View view) {
        return false;
    }
}
