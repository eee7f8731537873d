/*
 * Starts a GET_CONTENT request for openable images, single or multiple per the flag, with results
 * returned to the activity's onActivityResult under REQUEST_PICK.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Intent;

/** Opens the system's picture picker; the pictures come back under request code 52. */
public final class PhotoSourceUtils {
    public static final int REQUEST_PICK = 52;

    private PhotoSourceUtils() {
    }

    public static void pickSinglePhoto(Activity activity) {
        pick(activity, false);
    }

    public static void pickMultiplePhotos(Activity activity) {
        pick(activity, true);
    }

    private static void pick(Activity activity, boolean multiple) {
        // EXTRA_ALLOW_MULTIPLE only asks the picker to allow several choices, so the result may
        // still hold one picture.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
