/*
 * Carries the photos of one multi-fit session, with its save, share and home callbacks, between
 * screens as a Parcel. It is built with chained setters and read back through the getters.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.List;

/**
 * Photos of one multi-fit session, with the save and navigation callbacks. The callbacks travel in the parcel, so each is Parcelable.
 */
public class MultiFitParams implements Parcelable {

    public static final String TAG = "MultiFitParams";

    private List<Photo> photos;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        // Reads the photos, then the save, share and home callbacks, in the order writeToParcel
        // writes them; changing one side alone shifts later values.
        photos = in.createTypedArrayList(Photo.CREATOR);
        // The class loader finds each callback's concrete class, and a null that was written reads
        // back as null.
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    /**
     * The list is kept as given, not copied. Setters return this, e.g. new
     * MultiFitParams().setPhotos(list).setGoHomeDelegate(h).
     */
    public MultiFitParams setPhotos(List<Photo> photos) {
        this.photos = photos;
        return this;
    }

    public MultiFitParams setPhotoSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public MultiFitParams setGoShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public MultiFitParams setGoHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null photo list is written as a null marker and reads back as null.
        dest.writeTypedList(photos);
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }

    /**
     * The Android framework uses this to rebuild the params from a Parcel; newArray serves typed
     * arrays.
     */
    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel in) {
            return new MultiFitParams(in);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
