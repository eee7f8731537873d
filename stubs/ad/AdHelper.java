// Stand-in: replaces the interstitial ad shown before the photo picker opens its target screen.
// No ad is shown; the action runs at once.
package ad;

import android.app.Activity;

/**
 * Ad stand-in for the step between the photo picker and the screen it opens.
 */
public class AdHelper {

    /** Would show an interstitial first; runs the action right away. */
    public static void showAdThenRun(Activity activity, boolean showAd, Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
