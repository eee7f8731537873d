package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the collage screen opens with: the photos to lay out. Travels as the extra KEY_PARAMS.
 */
public class CollageParams implements Parcelable {

    public static final String KEY_PARAMS = "CollageParams";

    private ArrayList<Photo> photos;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public CollageParams setPhotos(List<Photo> photos) {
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

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
