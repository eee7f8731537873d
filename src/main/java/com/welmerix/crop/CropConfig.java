/*
 * Carries a ratio index and a CropView.CropInfo through a Parcel, for example in an Intent extra
 * or in saved state. writeToParcel writes the int and then the CropInfo, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crop to come back to: the index of its ratio in the crop screen's ratio list and the crop in
 * picture pixels.
 */
public class CropConfig implements Parcelable {
    private final int ratioIndex;
    private final CropView.CropInfo cropInfo;

    public CropConfig(int ratioIndex, CropView.CropInfo cropInfo) {
        this.ratioIndex = ratioIndex;
        this.cropInfo = cropInfo;
    }

    protected CropConfig(Parcel in) {
        ratioIndex = in.readInt();
        // CropInfo's own class loader is passed so that readParcelable can find its CREATOR; a
        // null cropInfo is written as null and reads back as null.
        cropInfo = in.readParcelable(CropView.CropInfo.class.getClassLoader());
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel in) {
            return new CropConfig(in);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };

    public int getRatioIndex() {
        return ratioIndex;
    }

    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratioIndex);
        dest.writeParcelable(cropInfo, flags);
    }
}
