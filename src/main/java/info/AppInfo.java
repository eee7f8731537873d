/*
 * Collects the app's label, package name, version name and version code on each get call, for use
 * in feedback. get and getAppName read the context from AppHolder and fall back to empty strings
 * and 0 when no context exists yet, so the fields are never null. describe adds device fields read
 * at the moment it is called and formats five lines.
 */
package info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lb.library.AppHolder;

import java.util.Locale;

/**
 * The app and the device it runs on, as sent with feedback.
 */
public class AppInfo {

    private final String appName;
    private final String packageName;
    private final String versionName;
    private final long versionCode;

    private AppInfo(String appName, String packageName, String versionName, long versionCode) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Each call asks the package manager again; nothing is cached between calls.
     */
    public static AppInfo get() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return new AppInfo("", "", "", 0);
        }
        String versionName = "";
        long versionCode = 0;
        // If the package manager cannot find the app's own package, the version name stays "" and
        // the code stays 0, while the name and package are still filled.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package may have no version name; it becomes "", so describe never prints the word
            // null there.
            versionName = info.versionName == null ? "" : info.versionName;
            // Reads the int versionCode field, widened to long.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AppInfo(getAppName(), context.getPackageName(), versionName, versionCode);
    }

    /** The app's label, "" before the app context is known. */
    public static String getAppName() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public String getName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /** Lines describing app and device, for a feedback mail. */
    public String describe() {
        // Device and locale are read here, not in get, so they reflect the moment of describing.
        // An example first line is App: Editor 1.2 (12).
        return "App: " + appName + " " + versionName + " (" + versionCode + ")\n"
                + "Package: " + packageName + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + Locale.getDefault();
    }
}
