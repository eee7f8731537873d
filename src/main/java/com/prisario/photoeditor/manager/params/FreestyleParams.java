/*
 * Carries the photos of one freestyle session, with its save, share and home callbacks, between
 * screens as a Parcel. The save folder is not carried; it is read from the app settings when asked
 * for.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.utils.AppSettings;

import java.util.List;

/**
 * Photos of one freestyle session, with the save and navigation callbacks. The callbacks travel in the parcel, so each is Parcelable.
 */
public class FreestyleParams implements Parcelable {

    public static final String KEY = "FreestyleParams";

    private List<Photo> photos;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    public FreestyleParams() {
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    protected FreestyleParams(Parcel in) {
        // The order must match writeToParcel: photos, then the save, share and home callbacks. A
        // null list reads back as null.
        photos = in.createTypedArrayList(Photo.CREATOR);
        // The class loader lets the Parcel find each callback's concrete class, and each comes
        // back as a new object.
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
    }

    /**
     * Stores the list as given, not a copy; setters return this for chaining.
     */
    public FreestyleParams setPhotos(List<Photo> photos) {
        this.photos = photos;
        return this;
    }

    /** The folder pictures are saved to: the app's save folder. */
    public String getSaveConfig() {
        // Not parceled: the path is read at call time, so it follows whatever the setting is then.
        return AppSettings.getInstance().getStoragePath();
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

    public FreestyleParams setPhotoSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public FreestyleParams setGoShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public FreestyleParams setGoHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each photo is written by its own writeToParcel, and the callbacks carry their class
        // names so the reader can rebuild them.
        dest.writeTypedList(photos);
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }

    /**
     * The Android framework rebuilds the params through this on the receiving screen.
     */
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
