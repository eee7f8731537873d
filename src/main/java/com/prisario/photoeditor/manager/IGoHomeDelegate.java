package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Takes the user back to the app's home screen from an editor or the share screen. Travels
 * inside params parcels, hence Parcelable.
 */
public interface IGoHomeDelegate extends Parcelable {

    void goHome(Activity activity, Runnable act);
}
