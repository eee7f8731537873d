/*
 * Returns to the home screen by finishing every activity tracked by AppHolder that extends
 * BaseActivity, except MainActivity. The delegate has no state, so parceling it writes nothing and
 * recreation yields a fresh instance.
 */
package com.prisario.backgrounderaser.app;

import android.app.Activity;
import android.os.Parcel;

import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.lb.library.AppHolder;

import java.util.List;

public class AppGoHomeDelegate implements IGoHomeDelegate {

    @Override
    public void goHome(Activity activity, Runnable act) {
        List<Activity> activities = AppHolder.getInstance().getActivities();
        for (Activity activity1 : activities) {
            // MainActivity and activities outside the BaseActivity hierarchy are left running, so
            // MainActivity ends up on top once the others finish.
            if (activity1 instanceof BaseActivity && !(activity1 instanceof MainActivity)) {
                activity1.finish();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AppGoHomeDelegate() {
    }

    public AppGoHomeDelegate(Parcel in) {
    }

    /**
     * Recreates the delegate without reading the parcel, since writeToParcel stores nothing.
     */
    public static final Creator<AppGoHomeDelegate> CREATOR = new Creator<AppGoHomeDelegate>() {
        @Override
        public AppGoHomeDelegate createFromParcel(Parcel source) {
            return new AppGoHomeDelegate(source);
        }

        @Override
        public AppGoHomeDelegate[] newArray(int size) {
            return new AppGoHomeDelegate[size];
        }
    };
}
