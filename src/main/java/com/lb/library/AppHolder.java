package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the application context, the activities that are alive (oldest first, the
 * last resumed one moved to the end) and the "app already started" flag.
 * <p>
 * {@link #init(Context)} must run once before the first use; the base activity calls it from
 * onCreate. Later calls are cheap and only add the calling activity if it is missing.
 */
public final class AppHolder implements Application.ActivityLifecycleCallbacks {

    private static final AppHolder INSTANCE = new AppHolder();

    private Application mApplication;
    private final List<Activity> mActivities = new ArrayList<>();
    private boolean mStarted;

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public static AppHolder get() {
        return INSTANCE;
    }

    /**
     * Stores the application and registers the activity tracking callbacks once. When called
     * with an activity (from its onCreate) the activity is tracked right away, because the
     * callbacks may be registered after its own onActivityCreated was dispatched.
     */
    public static void init(Context context) {
        INSTANCE.attach(context);
    }

    private synchronized void attach(Context context) {
        if (context == null) {
            return;
        }
        // An application other than the stored one only comes with a new run of the app in the
        // same process (a test runner's next test): the holder follows it.
        Application application = null;
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            application = (Application) app;
        } else if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        }
        if (application != null && application != mApplication) {
            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(this);
        }
        if (context instanceof Activity && !mActivities.contains(context)) {
            mActivities.add((Activity) context);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return mApplication;
    }

    /** A copy of the live activities, oldest first. */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(mActivities);
    }

    public List<Activity> getActivityList() {
        return getActivities();
    }

    /** The most recently resumed (or created) live activity, or null when none is alive. */
    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public boolean isInitialized() {
        return mStarted;
    }

    public void setInitialized(boolean initialized) {
        mStarted = initialized;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
