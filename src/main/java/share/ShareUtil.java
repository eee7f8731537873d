package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import info.AppInfo;

/**
 * Sharing the app itself: its name and store link through the system share sheet.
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
}
