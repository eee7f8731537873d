/*
 * Carries one ID photo, the path of its file and an adjust flag through an Android Parcel, so the
 * set can travel between screens in an Intent or Bundle. Setters return the same instance so calls
 * can be chained, and the alternate names at the end read and write the same fields.
 */
package com.prisario.idphoto.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.idphoto.manager.data.IDPhoto;

public class IDPhotoParams  implements Parcelable {

    public IDPhoto photo;
    public String photoPath;
    public boolean needAdjust;

    public IDPhoto getPhoto() {
        return photo;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isNeedAdjust() {
        return needAdjust;
    }

    public IDPhotoParams setNeedAdjust(boolean needAdjust) {
        this.needAdjust = needAdjust;
        return this;
    }

    public IDPhotoParams setPhoto(IDPhoto photo) {
        this.photo = photo;
        return this;
    }

    public IDPhotoParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this exact order (string, parcelable, byte), so a change
        // on one side without the other corrupts every field after it.
        dest.writeString(this.photoPath);
        dest.writeParcelable(this.photo, flags);
        // The flag is written as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte becomes true.
        dest.writeByte(this.needAdjust ? (byte) 1 : (byte) 0);
    }

    public IDPhotoParams() {
    }

    public IDPhotoParams(Parcel in) {
        this.photoPath = in.readString();
        this.photo = in.readParcelable(IDPhoto.class.getClassLoader());
        this.needAdjust = in.readByte() != 0;
    }

    public static final Creator<IDPhotoParams> CREATOR = new Creator<IDPhotoParams>() {
        @Override
        public IDPhotoParams createFromParcel(Parcel source) {
            return new IDPhotoParams(source);
        }

        @Override
        public IDPhotoParams[] newArray(int size) {
            return new IDPhotoParams[size];
        }
    };

    // The background screen's names: the photo, and re-edit for needAdjust.
    public IDPhoto getIDPhoto() {
        return photo;
    }

    public IDPhotoParams setIDPhoto(IDPhoto photo) {
        return setPhoto(photo);
    }

    public IDPhotoParams setReEdit(boolean reEdit) {
        return setNeedAdjust(reEdit);
    }
}
