/*
 * A Parcelable bundle of what the share screen gets: a list of saved paths, a home delegate and an
 * int share option. writeToParcel and the Parcel constructor handle the three in the same order:
 * string list, then parcelable, then int.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share screen shows (the saved files; empty means the last save of SaveManager) and
 * where its home button goes.
 */
public class ShareParams implements Parcelable {

    public static final String TAG = "ShareParams";

    private ArrayList<String> paths;
    private IGoHomeDelegate goHomeDelegate;
    /** How the screen that saved offers the picture (the screens pass it on; 0 by default). */
    private int shareOption;

    public ShareParams() {
    }

    /**
     * A null path list written by writeStringList comes back as null here, not as an empty list.
     */
    protected ShareParams(Parcel in) {
        paths = in.createStringArrayList();
        goHomeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
        shareOption = in.readInt();
    }

    public ShareParams setShareOption(int shareOption) {
        this.shareOption = shareOption;
        return this;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Copies the given list, so later changes by the caller do not reach this object. getPaths,
     * however, returns the stored list itself.
     */
    public ShareParams setPaths(List<String> paths) {
        this.paths = paths == null ? null : new ArrayList<>(paths);
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public ShareParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * shareOption is written last as a plain int, so it arrives as 0 when it was never set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(paths);
        dest.writeParcelable(goHomeDelegate, flags);
        dest.writeInt(shareOption);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams(in);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
