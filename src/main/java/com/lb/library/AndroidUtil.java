/*
 * Thin wrappers that start an activity class or intent, finish an activity at most once, and read
 * a colour resource through ContextCompat.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** Starting and finishing activities. */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    public static void start(Context context, Class<? extends Activity> target) {
        startActivity(context, new Intent(context, target));
    }

    /** Starts the intent; from a non-activity context it goes into a new task. */
    public static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws; an activity context launches into its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        // Skips null and activities that are already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
