/*
 * Describes one downloadable background and the three places it passes through: the server path it
 * is fetched from, the file the zip is saved to and the folder it is unpacked into. Identity rests
 * on downloadPath only, so list lookups find an item by its server path whatever its local paths
 * hold. The parcel constructor and writeToParcel share one field order and must change together.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One downloadable background on the content server: a zip with a "picture" and a "thumb" file.
 * The zip is saved at savePath and unpacked into unzipPath. Two images are equal when their
 * download paths are equal.
 */
public class ServerImage implements Parcelable {

    private String name;
    private String folder;
    /**
     * Defaults to 0 when never set.
     */
    private int groupIndex;
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private String thumb;

    public ServerImage() {
    }

    /**
     * Reads in the same order writeToParcel writes; reordering one side without the other corrupts
     * every later field.
     */
    protected ServerImage(Parcel in) {
        name = in.readString();
        folder = in.readString();
        groupIndex = in.readInt();
        downloadPath = in.readString();
        savePath = in.readString();
        unzipPath = in.readString();
        thumb = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only downloadPath is compared, so two items with different names or local paths but one
        // download path are equal; two null paths are equal too.
        return Objects.equals(downloadPath, ((ServerImage) o).downloadPath);
    }

    @Override
    public int hashCode() {
        // Hashes the one field equals uses.
        return Objects.hash(downloadPath);
    }

    @Override
    public String toString() {
        // Shows only the name and download path, leaving out the local paths.
        return "ServerImage{" + name + ", " + downloadPath + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the parcel constructor reads.
        dest.writeString(name);
        dest.writeString(folder);
        dest.writeInt(groupIndex);
        dest.writeString(downloadPath);
        dest.writeString(savePath);
        dest.writeString(unzipPath);
        dest.writeString(thumb);
    }

    public static final Creator<ServerImage> CREATOR = new Creator<ServerImage>() {
        @Override
        public ServerImage createFromParcel(Parcel in) {
            return new ServerImage(in);
        }

        @Override
        public ServerImage[] newArray(int size) {
            return new ServerImage[size];
        }
    };
}
