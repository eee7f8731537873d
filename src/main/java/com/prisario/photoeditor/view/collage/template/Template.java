package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collage layout: how many photos it holds and its preview pictures (thumb and cell shape, asset
 * paths).
 */
public class Template implements Parcelable {
    private int amount;
    private String thumbPath;
    private String shapePath;

    public Template() {
    }

    public Template(int amount, String thumbPath, String shapePath) {
        this.amount = amount;
        this.thumbPath = thumbPath;
        this.shapePath = shapePath;
    }

    protected Template(Parcel in) {
        amount = in.readInt();
        thumbPath = in.readString();
        shapePath = in.readString();
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
    }
}
