/*
 * Holds one device picture's media fields and carries them between screens as a Parcelable.
 * Identity rests on data alone: equals and hashCode ignore id, dates, bucket and size, so two
 * objects built for the same path match in sets, maps and list lookups. getRealPath falls back to
 * data until a copy path is set, so callers can always load from it.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.utils.StoragePaths;

import java.util.Objects;

/**
 * One picture on the device: data is its file path (or content uri string), realPath the path a
 * copy was made to when the source was not a plain file.
 */
public class Photo implements Parcelable {

    private long id;
    private String data;
    /**
     * Stays null until setRealPath is called; getRealPath then answers with data instead.
     */
    private String realPath;
    private long dateTaken;
    private long lastModify;
    private int bucketId;
    private String bucketName;
    private int width;
    private int height;

    public Photo() {
    }

    /**
     * Leaves id, dates and sizes at zero and bucketName and realPath null; such a photo still
     * equals any loaded photo with the same data.
     */
    public Photo(String data) {
        this.data = data;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field in one place without the other shifts every later value.
     */
    protected Photo(Parcel in) {
        id = in.readLong();
        data = in.readString();
        realPath = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        bucketId = in.readInt();
        bucketName = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the same value as getData; there is no separate path field.
     */
    public String getPath() {
        return data;
    }

    /** A sample picture shipped in the app's assets rather than a file on the device. */
    public boolean isAssetsPhoto() {
        // Null data counts as not an asset instead of failing.
        return data != null && data.startsWith(StoragePaths.ASSET_PATH);
    }

    public String getRealPath() {
        // Example: data "/a.jpg" with realPath null gives "/a.jpg"; after setRealPath("/copy.jpg")
        // it gives "/copy.jpg", and setRealPath(null) restores the fallback.
        return realPath == null ? data : realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only data is compared, so two photos whose data are both null are equal; the getClass
        // check keeps a subclass instance from ever equaling a plain Photo.
        return Objects.equals(data, ((Photo) o).data);
    }

    @Override
    public int hashCode() {
        // Hashes the one field equals compares, keeping the two consistent.
        return Objects.hash(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(data);
        dest.writeString(realPath);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
