package com.prisario.photoeditor.entity;

import com.prisario.photoeditor.utils.ResourceUtils;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A canvas ratio choice: its list position (its identity), name, icon and width:height. Width 0
 * means free, -1 the original picture's ratio, -2 none.
 */
public class RatioEntity implements Parcelable {
    private final int position;
    private final String ratioName;
    private final int drawableId;
    private float width;
    private float height;
    private int sort;

    public RatioEntity(int position, String ratioName, int drawableId, float width, float height) {
        this.position = position;
        this.ratioName = ratioName;
        this.drawableId = drawableId;
        this.width = width;
        this.height = height;
        this.sort = position;
    }

    protected RatioEntity(Parcel in) {
        position = in.readInt();
        ratioName = in.readString();
        drawableId = in.readInt();
        width = in.readFloat();
        height = in.readFloat();
        sort = in.readInt();
    }

    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel in) {
            return new RatioEntity(in);
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(ratioName);
        dest.writeInt(drawableId);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(sort);
    }

    public RatioEntity copy() {
        RatioEntity copy = new RatioEntity(position, ratioName, drawableId, width, height);
        copy.sort = sort;
        return copy;
    }

    public int getPosition() {
        return position;
    }

    public String getRatioName() {
        return ratioName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Entries are the same choice when their positions match; a custom entry keeps its identity
     * while its sides change.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RatioEntity)) return false;
        RatioEntity that = (RatioEntity) o;
        if (position != that.position) return false;
        // The custom and free entries are compared by their sides too, so a changed custom ratio
        // counts as a change.
        return position > 2 || (Float.compare(width, that.width) == 0 && Float.compare(height, that.height) == 0);
    }

    @Override
    public int hashCode() {
        return position;
    }

    /** The ratio at that list position (ResourceUtils.getRatioList); position -1 is the original. */
    public static RatioEntity getRatioEntity(Context context, int position) {
        for (RatioEntity ratio : ResourceUtils.getRatioList(context)) {
            if (ratio.getPosition() == position) {
                return ratio;
            }
        }
        return null;
    }
}
