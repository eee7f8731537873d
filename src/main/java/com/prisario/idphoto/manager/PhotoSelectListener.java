/*
 * Returns the picked photo to the calling activity when flag is 6; failed selections, flags -1 to
 * 4 and any other flag do nothing. It has no fields, so the parcel constructor and writeToParcel
 * read and write nothing.
 */
package com.prisario.idphoto.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.idphoto.activity.PhotoSelectActivity;

import java.util.List;

public class PhotoSelectListener implements IPhotoSelectListener {

    public PhotoSelectListener(Parcel parcel) {
    }

    public static final Creator<PhotoSelectListener> CREATOR = new Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel source) {
            return new PhotoSelectListener(source);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, boolean isSuccess, int flag, List photoList) {
        if (!isSuccess) return;
        switch (flag) {
            case -1:
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 6:
                Intent intent = new Intent();
                // The list must be non-empty and its first entry must be Parcelable. That entry
                // goes back under key_selected_photo with RESULT_OK, and finish delivers it to the
                // activity that started the picker for a result.
                intent.putExtra("key_selected_photo", (Parcelable) photoList.get(0));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }
}
