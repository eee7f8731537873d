package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the freestyle screen opens with: the photos to place. Travels as the extra KEY.
 */
public class FreestyleParams implements Parcelable {

    public static final String KEY = "FreestyleParams";

    private ArrayList<Photo> photos;

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public FreestyleParams setPhotos(List<Photo> photos) {
        this.photos = photos == null ? null : new ArrayList<>(photos);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
