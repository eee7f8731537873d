/*
 * Share delegate that runs the supplied action at once, adding nothing before or after it. It is a
 * stateless Parcelable, so it can be passed inside screen parameters.
 */
package com.prisario.backgrounderaser.app;

import android.app.Activity;
import android.os.Parcel;

import com.prisario.photoeditor.manager.IGoShareDelegate;

public class AppGoShareDelegate implements IGoShareDelegate {
    @Override
    public void goShare(Activity activity, Runnable act) {
        // A null act throws NullPointerException here.
        act.run();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AppGoShareDelegate() {
    }

    public AppGoShareDelegate(Parcel in) {
    }

    /**
     * Rebuilds an empty delegate without reading from the parcel.
     */
    public static final Creator<AppGoShareDelegate> CREATOR = new Creator<AppGoShareDelegate>() {
        @Override
        public AppGoShareDelegate createFromParcel(Parcel source) {
            return new AppGoShareDelegate(source);
        }

        @Override
        public AppGoShareDelegate[] newArray(int size) {
            return new AppGoShareDelegate[size];
        }
    };
}
