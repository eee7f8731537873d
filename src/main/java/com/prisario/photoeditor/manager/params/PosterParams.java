/*
 * Carries the three callbacks of a poster session (save listener, share delegate and home
 * delegate) as a Parcelable, so they can be written into a Parcel and rebuilt from it. The setters
 * return this so calls can be chained. writeToParcel writes the three in a fixed order, and the
 * Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * Callbacks of one poster session.
 */
public class PosterParams implements Parcelable {

    public static final String TAG = "PosterParams";

    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;

    public PosterParams() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Each value must itself be
     * Parcelable, and each is loaded with its interface's class loader.
     */
    protected PosterParams(Parcel in) {
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    /**
     * The setters return this, so a session can be built as new
     * PosterParams().setSaveListener(a).setShareDelegate(b).
     */
    public PosterParams setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public IGoShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public PosterParams setShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public IGoHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    public PosterParams setHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change of order here must be mirrored in the Parcel constructor, or the values are read
     * into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }

    public static final Creator<PosterParams> CREATOR = new Creator<PosterParams>() {
        @Override
        public PosterParams createFromParcel(Parcel in) {
            return new PosterParams(in);
        }

        @Override
        public PosterParams[] newArray(int size) {
            return new PosterParams[size];
        }
    };
}
