package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import info.AppInfo;

/**
 * Sharing the app itself: its name and store link through the system share sheet; and taking in
 * what other apps share with it.
 */
public class ShareUtil {

    public static void shareApp(Activity activity) {
        String text = AppInfo.getAppName() + "\nhttps://play.google.com/store/apps/details?id="
                + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AppInfo.getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, AppInfo.getAppName()));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Some senders put the shared files only in the intent's ClipData: they are copied into
     * EXTRA_STREAM (a single uri for SEND, a list for SEND_MULTIPLE), where the parser reads them.
     */
    public static void handleIntent(Intent intent) {
        ClipData clipData = intent.getClipData();
        if (clipData == null || intent.hasExtra(Intent.EXTRA_STREAM)) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            if (clipData.getItemAt(i).getUri() != null) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
    }
}
