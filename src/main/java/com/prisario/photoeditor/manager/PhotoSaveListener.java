/*
 * Hands saved file paths to the Android media scanner so that other apps see them. It holds no
 * state, so its parcel form is empty.
 */
package com.prisario.photoeditor.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Parcel;

import com.lb.library.AppHolder;

import java.util.List;

/**
 * Makes saved pictures show up in the gallery by handing them to the media scanner.
 */
public class PhotoSaveListener implements IPhotoSaveListener {

    public PhotoSaveListener() {
    }

    protected PhotoSaveListener(Parcel in) {
    }

    @Override
    public void onSaveFinished(List<String> paths) {
        Context context = AppHolder.getInstance().getContext();
        // A missing app context, a null list or an empty list means there is nothing to scan.
        if (context == null || paths == null || paths.isEmpty()) {
            return;
        }
        // Null MIME types let the scanner work out each type itself, and the null callback means
        // completion is not reported.
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSaveListener> CREATOR = new Creator<PhotoSaveListener>() {
        @Override
        public PhotoSaveListener createFromParcel(Parcel in) {
            return new PhotoSaveListener(in);
        }

        @Override
        public PhotoSaveListener[] newArray(int size) {
            return new PhotoSaveListener[size];
        }
    };
}
