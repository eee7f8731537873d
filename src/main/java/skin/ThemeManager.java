package skin;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import theme.AppearanceTheme;

/**
 * Holds the current theme and the observers that follow it (activities, dialogs, fragments,
 * popups). The first theme is built from the appearance stored in AppSettings.
 * <p>
 * Views are themed through their android:tag. {@link #applyTheme} walks a view tree and, for every
 * view whose tag is set, first asks the observer ({@link ThemeObserver#interpretTag}); tags the
 * observer leaves alone get the default handling below:
 * <ul>
 * <li>"background": background colour; "cardBackground": card colour; "itemBackground": item
 * colour; "barBackground": bar colour; "themeBackground": accent colour; "divider": divider
 * colour;</li>
 * <li>"textColor", "secondaryTextColor", "hintTextColor", "themeTextColor": text colour of a
 * TextView;</li>
 * <li>"iconColor", "secondaryIconColor", "themeIconColor": tint of an ImageView.</li>
 * </ul>
 * Other tags are left as they are.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final List<ThemeObserver> observers = new ArrayList<>();
    private SkinTheme theme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public SkinTheme getCurrentTheme() {
        if (theme == null) {
            theme = new AppearanceTheme(AppSettings.getInstance().getAppearance());
        }
        return theme;
    }

    public SkinTheme getTheme() {
        return getCurrentTheme();
    }

    /**
     * Makes the theme current and passes it to every observer, in the order they were added.
     */
    public void setTheme(SkinTheme theme) {
        this.theme = theme;
        // A copy, because observers may add or remove themselves while being notified.
        List<ThemeObserver> copy = new ArrayList<>(observers);
        for (ThemeObserver observer : copy) {
            observer.onThemeChanged(theme);
        }
    }

    public void addListener(ThemeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeListener(ThemeObserver observer) {
        observers.remove(observer);
    }

    /**
     * Themes a view tree with the default tag handling only.
     */
    public void applyTo(View view) {
        applyTheme(view, null);
    }

    public void applyToDialog(View view, ThemeObserver dialog) {
        applyTheme(view, dialog);
    }

    /**
     * Themes the view and all its descendants with the current theme. Does nothing for null.
     */
    /** Same as {@link #applyTo}. */
    public void applyTheme(View view) {
        applyTheme(view, null);
    }

    public void applySkin(View view) {
        applyTheme(view, null);
    }

    public void applyTheme(View view, ThemeObserver observer) {
        if (view == null) {
            return;
        }
        SkinTheme current = getCurrentTheme();
        Object tag = view.getTag();
        if (tag != null) {
            if (observer == null || !observer.interpretTag(current, tag, view)) {
                applyDefaultTag(current, tag, view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), observer);
            }
        }
    }

    private void applyDefaultTag(SkinTheme theme, Object tag, View view) {
        if (!(tag instanceof String)) {
            return;
        }
        switch ((String) tag) {
            case "background":
                view.setBackgroundColor(theme.getBackgroundColor());
                break;
            case "cardBackground":
                view.setBackgroundColor(theme.getCardColor());
                break;
            case "itemBackground":
                view.setBackgroundColor(theme.getItemColor());
                break;
            case "barBackground":
                view.setBackgroundColor(theme.getBarColor());
                break;
            case "themeBackground":
                view.setBackgroundColor(theme.getThemeColor());
                break;
            case "divider":
                view.setBackgroundColor(theme.getDividerColor());
                break;
            case "textColor":
                setTextColor(view, theme.getTextColor());
                break;
            case "secondaryTextColor":
                setTextColor(view, theme.getSecondaryTextColor());
                break;
            case "hintTextColor":
                setTextColor(view, theme.getHintColor());
                break;
            case "themeTextColor":
                setTextColor(view, theme.getThemeColor());
                break;
            case "iconColor":
                setIconColor(view, theme.getIconColor());
                break;
            case "secondaryIconColor":
                setIconColor(view, theme.getSecondaryIconColor());
                break;
            case "themeIconColor":
                setIconColor(view, theme.getThemeColor());
                break;
            default:
                break;
        }
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    private static void setIconColor(View view, int color) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        }
    }
}
