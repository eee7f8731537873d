package theme;

import android.content.res.Configuration;
import android.content.res.Resources;

import skin.SkinTheme;

/**
 * The theme chosen in the appearance dialog: 0 follows the system's night mode, 1 is light and
 * 2 is dark (the order of the "appearances" string array). The choice itself is stored in
 * AppSettings; this object only holds it for the running app.
 */
public class AppearanceTheme extends SkinTheme {
    public static final int APPEARANCE_SYSTEM = 0;
    public static final int APPEARANCE_LIGHT = 1;
    public static final int APPEARANCE_DARK = 2;

    private int appearance;

    public AppearanceTheme(int appearance) {
        super(true);
        this.appearance = appearance;
    }

    public int getAppearance() {
        return appearance;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    /**
     * Any value other than 1 or 2 follows the system, which is read each time so a change of the
     * system's night mode shows on the next redraw.
     */
    @Override
    public boolean isLight() {
        if (appearance == APPEARANCE_LIGHT) {
            return true;
        } else if (appearance == APPEARANCE_DARK) {
            return false;
        }
        int nightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }
}
