/*
 * Carries one picture folder's fields between screens as a Parcelable. The parcel constructor
 * reads the fields in the order writeToParcel writes them. Equality and hashing use the bucket id
 * alone, so two Album objects for the same folder count as the same entry whatever their name,
 * cover or count.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One folder (MediaStore bucket) of pictures: its id, name, the path of its cover picture and
 * how many pictures it holds. Bucket id -100 is the "all photos" entry.
 */
public class Album implements Parcelable {

    private long bucketId;
    private String bucketDisplayName;
    private String bucketPath;
    private int count;

    public Album() {
    }

    /**
     * Reads bucketId, display name, cover path and count in exactly the order writeToParcel writes
     * them; adding a field means adding it at the same place in both.
     */
    protected Album(Parcel in) {
        bucketId = in.readLong();
        bucketDisplayName = in.readString();
        bucketPath = in.readString();
        count = in.readInt();
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Only bucketId is compared, so an entry whose count has changed still equals the old one, and
     * it replaces or finds the old one in sets and lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return bucketId == ((Album) o).bucketId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, which keeps the two consistent.
        return Long.hashCode(bucketId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(bucketPath);
        dest.writeInt(count);
    }

    /**
     * Parcelable requires this static field; Android looks it up by name to rebuild an Album from
     * a parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
