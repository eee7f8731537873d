package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ad.AdHelper;
import ads.AdManager;

/**
 * The photo editor's ad steps: set-up at start, the splash ad and the interstitial before a
 * screen opens. Each runs its action once the ad is done (see the ad stand-ins in the README).
 */
public final class RunnableUtils {

    private RunnableUtils() {
    }

    /** Sets up the ads at start. */
    public static void preload(Context context) {
        AdManager.init(context);
    }

    /** Loads the first ads, once a launch. */
    public static void init(Application application) {
        AdManager.preload(application);
    }

    /** Shows the splash ad, then runs the action. */
    public static void runWithAd(Activity activity, Runnable action) {
        AdManager.showAd(activity, action);
    }

    /** Shows an interstitial (when showAd) before running the action. */
    public static void execute(Activity activity, boolean showAd, Runnable action) {
        AdHelper.showAdThenRun(activity, showAd, action);
    }
}
