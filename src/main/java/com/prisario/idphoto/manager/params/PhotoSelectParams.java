/*
 * Bundles the settings for a photo selection screen into a Parcel: a start position, a maximum
 * count, whether selection is on, a photo list and a listener. The listener is itself written as a
 * Parcelable, so any callback set here is flattened and recreated on the receiving side rather
 * than shared.
 */
package com.prisario.idphoto.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.idphoto.manager.IPhotoSelectListener;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

public class PhotoSelectParams implements Parcelable {

    public static final String TAG = "PhotoSelectParams";
    public int position;
    public int maxCount;
    /**
     * True for instances built with the no-argument constructor; a parceled copy takes whatever
     * byte was written.
     */
    public boolean selectionEnabled = true;
    public List photos;
    public IPhotoSelectListener listener;

    public int getPosition() {
        return position;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public IPhotoSelectListener getListener() {
        return listener;
    }

    public List getPhotos() {
        return photos;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public PhotoSelectParams setPosition(int position) {
        this.position = position;
        return this;
    }

    public PhotoSelectParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoSelectParams setListener(IPhotoSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxCount);
        dest.writeInt(this.position);
        dest.writeByte(this.selectionEnabled ? (byte) 1 : (byte) 0);
        // The Parcel constructor must read in this same order: max count, then position, then the
        // byte, the typed list and finally the listener.
        dest.writeTypedList(this.photos);
        dest.writeParcelable(this.listener, flags);
    }

    public PhotoSelectParams() {
    }

    public PhotoSelectParams(Parcel in) {
        this.maxCount = in.readInt();
        this.position = in.readInt();
        this.selectionEnabled = in.readByte() != 0;
        // The list is rebuilt with Photo.CREATOR, so its items come back as Photo objects; a null
        // list written by writeTypedList reads back as null.
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.listener = in.readParcelable(IPhotoSelectListener.class.getClassLoader());
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel source) {
            return new PhotoSelectParams(source);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
