// Stand-in: replaces the app update check (store/server query). No service is asked: every
// check reports "no update". The auto-check switch is kept in the preferences.
package com.prisario.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Update-check stand-in: never finds an update.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();
    private static final String PREFS = "update_manager";
    private static final String KEY_AUTO_CHECK = "auto_check";

    private Context context;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    private android.content.SharedPreferences prefs() {
        if (context == null) {
            attach(com.lb.library.AppHolder.getInstance().getContext());
        }
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void attach(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /** The automatic check at start: finds nothing, shows nothing. */
    public void check(Activity activity, Bundle savedInstanceState) {
        attach(activity);
    }

    public boolean isAutoCheck() {
        android.content.SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean(KEY_AUTO_CHECK, true);
    }

    public void setAutoCheck(boolean autoCheck) {
        android.content.SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_AUTO_CHECK, autoCheck).apply();
        }
    }

    /** Reports "no update" to the listener right away. */
    public void checkUpdate(Activity activity, UpdateListener listener) {
        attach(activity);
        if (listener != null) {
            listener.onUpdateChecked(new UpdateInfo(false, null));
        }
    }

    /** The user asked: there is nothing to offer, so nothing is shown. */
    public void checkUpdateManually(Activity activity) {
        attach(activity);
    }
}
