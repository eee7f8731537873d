package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Opens the app's cutout screen for a picture from the photo editor: type 83 cuts out an editor
 * image, 82 a sticker; the result comes back to the activity under that request code. Travels
 * inside params parcels, hence Parcelable.
 */
public interface IGoCutoutDelegate extends Parcelable {

    void goCutout(Activity activity, String path, int type);
}
