/*
 * Returns the first picked photo to the screen that launched the picker and closes the picker. It
 * holds no state, so it parcels to nothing.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * Hands the first picked photo back to the screen that opened the picker, as the extra
 * "key_selected_photo" of a RESULT_OK result, and closes the picker.
 */
public class PhotoSelectCallback implements IPhotoSelectCallback {

    public static final String KEY_SELECTED_PHOTO = "key_selected_photo";

    public PhotoSelectCallback() {
    }

    protected PhotoSelectCallback(Parcel in) {
    }

    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, List photos, PhotoSelectParams params) {
        // With nothing picked, the picker stays open and no result is set.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        Intent result = new Intent();
        // Only the first photo is sent, even if more were picked. The element must be Parcelable,
        // or this cast throws ClassCastException.
        result.putExtra(KEY_SELECTED_PHOTO, (Parcelable) photos.get(0));
        // The result is set before finish, so it is the one delivered to the launching screen.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSelectCallback> CREATOR = new Creator<PhotoSelectCallback>() {
        @Override
        public PhotoSelectCallback createFromParcel(Parcel in) {
            return new PhotoSelectCallback(in);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };
}
