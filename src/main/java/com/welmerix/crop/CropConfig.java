package com.welmerix.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop screen's settings for a picture (borrowed minimal form: its owner writes the fields).
 */
public class CropConfig implements Parcelable {
    public CropConfig() {
    }

    protected CropConfig(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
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
}
