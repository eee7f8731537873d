package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides what happens before the share screen opens; act opens it. Travels inside params
 * parcels, hence Parcelable.
 */
public interface IGoShareDelegate extends Parcelable {

    void goShare(Activity activity, Runnable act);
}
