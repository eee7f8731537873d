// Stand-in: replaces the gift (cross-promotion) service of the ad SDK. It loads no gifts; opening
// a gift shows that app's page in the store app, as the service would.
package gift;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.AppHolder;
import com.prisario.appwall.GiftEntity;

/**
 * Gift stand-in: no gifts are loaded.
 */
public class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    /** Opens the gift app's store page from the top activity; nothing happens without one. */
    public void open(GiftEntity entity) {
        Activity activity = AppHolder.getInstance().getTopActivity();
        if (activity == null || entity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + entity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** A tap on a gift entry: opens it (see {@link #open}). */
    public void handleGiftClick(GiftEntity entity) {
        open(entity);
    }
}
