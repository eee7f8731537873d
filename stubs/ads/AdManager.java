// Stand-in: replaces the ad SDK setup and the splash (app-open) ad. No ad is loaded or shown;
// showAd runs its callback at once.
package ads;

import android.app.Activity;
import android.content.Context;

/**
 * Ad stand-in for the splash screen.
 */
public class AdManager {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Nothing to preload. */
    public static void preload(Context context) {
    }

    /** Shows no ad: runs next right away. */
    public static void showAd(Activity activity, Runnable next) {
        if (next != null) {
            next.run();
        }
    }
}
