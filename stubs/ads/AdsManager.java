// Stand-in: replaces the interstitial and exit ads of the home screen. No ad is shown;
// showExit runs its callback at once.
package ads;

import android.app.Activity;

/**
 * Ad stand-in for the home screen.
 */
public class AdsManager {

    /** Would show an interstitial; shows nothing. */
    public static void show(Activity activity) {
    }

    /** Would show the exit ad first; runs onExit right away. */
    public static void showExit(Activity activity, Runnable onExit) {
        if (onExit != null) {
            onExit.run();
        }
    }
}
