/*
 * Carries the inputs of a stitch job (photos, a save path and three callback delegates) as a
 * Parcelable, so it can cross process or component boundaries and be rebuilt on the other side.
 * Callers fill it through the chaining setters. Android writes it with writeToParcel and rebuilds
 * it through CREATOR and the protected Parcel constructor, which must read fields in the same
 * order they were written.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;

public class StitchParams implements Parcelable {

    public static final String TAG = "StitchParams";
    private List<Photo> photos;
    private String savePath;
    private IGoShareDelegate shareDelegate;
    private IPhotoSaveListener saveListener;
    private IGoHomeDelegate homeDelegate;

    public StitchParams() {
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null delegate comes back as
     * null, and the photo list comes back as a new ArrayList, or null if null was written.
     */
    protected StitchParams(Parcel in) {
        photos = in.createTypedArrayList(Photo.CREATOR);
        savePath = in.readString();
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public String getSavePath() {
        return savePath;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Each setter returns this so calls can be chained when building the params.
     */
    public StitchParams setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    public StitchParams setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public StitchParams setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public StitchParams setPhotos(List<Photo> photos) {
        this.photos = photos;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract with the Parcel constructor: adding or reordering a
        // field here needs the same change there, or every later field is read from the wrong
        // position.
        parcel.writeTypedList(photos);
        parcel.writeString(savePath);
        parcel.writeParcelable(saveListener, flags);
        parcel.writeParcelable(shareDelegate, flags);
        parcel.writeParcelable(homeDelegate, flags);
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {

        @Override
        public StitchParams createFromParcel(Parcel parcel) {
            return new StitchParams(parcel);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
