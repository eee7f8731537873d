package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the photo editor opens with: the photo to edit. Travels as the extra TAG.
 */
public class EditorParams implements Parcelable {

    public static final String TAG = "EditorParams";

    private String photoPath;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        photoPath = in.readString();
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public EditorParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    /** Same as setPhotoPath (the name the share entry uses). */
    public EditorParams setPath(String path) {
        return setPhotoPath(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoPath);
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
