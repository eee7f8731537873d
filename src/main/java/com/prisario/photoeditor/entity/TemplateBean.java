/*
 * Models the poster catalog that gson fills: category names and templates, each template with its
 * pixel size and photo cells. The list getters return a new empty list when the json lacks the
 * key, and that list is not stored, so adding to it leaves the bean unchanged. Template and
 * Location are Parcelable so a chosen template can be handed to another screen, with matching
 * field order in each parcel constructor and writeToParcel. Template identity rests on directory
 * alone.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Poster template index, read with gson from the catalog the content server serves
 * (poster/templates.json): the categories and the downloadable templates. A template's archive
 * holds "frame", the poster picture at width x height, transparent where the photos go; each
 * location is one photo cell, a rectangle in the frame's pixels.
 */
public class TemplateBean {

    private List<Type> types;
    private List<Template> templates;

    public List<Type> getTypes() {
        // A missing list yields a fresh empty list per call; a present list is returned as is, so
        // edits to it change the bean.
        return types == null ? new ArrayList<Type>() : types;
    }

    public List<Template> getTemplates() {
        return templates == null ? new ArrayList<Template>() : templates;
    }

    /**
     * Has no setter or constructor arguments, so its name is filled only by deserialisation.
     */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }
    }

    /** One photo cell of a template, in the frame's pixels. */
    public static class Location implements Parcelable {
        /**
         * These fields have no setters; only gson or the parcel constructor fill them. Example: x
         * 100, y 50, width 300, height 400 covers the frame from (100, 50) to (400, 450).
         */
        private int x;
        private int y;
        private int width;
        private int height;

        public Location() {
        }

        /**
         * Reads the four ints in the order writeToParcel writes them.
         */
        protected Location(Parcel in) {
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
    }

    /**
     * One downloadable template. downloadPath, savePath and unzipPath are set when the index is
     * read (see FrameBeanManager). Equal when the directories are equal.
     */
    public static class Template implements Parcelable {
        private String type;
        /**
         * Defaults to false when the json lacks it.
         */
        private boolean hot;
        private String directory;
        private String preview;
        private String downloadPath;
        private String savePath;
        private String unzipPath;
        private int width;
        private int height;
        private List<Location> location;

        public Template() {
        }

        /**
         * Field order mirrors writeToParcel; hot comes back true for any nonzero byte.
         */
        protected Template(Parcel in) {
            type = in.readString();
            hot = in.readByte() != 0;
            directory = in.readString();
            preview = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
            width = in.readInt();
            height = in.readInt();
            // A location list written as null comes back null, which getLocation turns into an
            // empty list.
            location = in.createTypedArrayList(Location.CREATOR);
        }

        public String getType() {
            return type;
        }

        public boolean isHot() {
            return hot;
        }

        public String getDirectory() {
            return directory;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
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

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public List<Location> getLocation() {
            // Same rule as the outer getters: an absent list gives an unstored empty list.
            return location == null ? new ArrayList<Location>() : location;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Only directory is compared, so templates differing in paths, size or cells but
            // sharing a directory are equal; two null directories are equal too.
            return Objects.equals(directory, ((Template) o).directory);
        }

        @Override
        public int hashCode() {
            // Hashes directory alone, matching equals.
            return Objects.hash(directory);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            // The boolean goes out as a byte, 1 for true and 0 for false, which the parcel
            // constructor reads back with != 0.
            dest.writeByte((byte) (hot ? 1 : 0));
            dest.writeString(directory);
            dest.writeString(preview);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
            dest.writeInt(width);
            dest.writeInt(height);
            // Each cell is written through Location.writeToParcel, so the template's parcel
            // carries all its cells.
            dest.writeTypedList(location);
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
    }
}
