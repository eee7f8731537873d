/*
 * Holds the frame index that gson fills from the frame json: a list of frame types and a list of
 * downloadable frames. The list getters never return null; when the json lacked a field they hand
 * out a new empty list that is not kept. Each Frame records where its archive is downloaded from,
 * saved and unpacked, and its size and colour. Frame is a Parcelable so one frame can be passed
 * between screens, and two frames are equal when their download paths are.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Frame index: the frame types and the downloadable frames, read with gson from the frame json.
 */
public class FrameBean {

    /**
     * Null until gson or a setter fills them.
     */
    private List<Type> types;
    private List<Frame> frames;

    public List<Type> getTypes() {
        // The empty list made here is not stored, so anything added to it is lost; use setTypes to
        // install a list.
        return types == null ? new ArrayList<Type>() : types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public List<Frame> getFrames() {
        // Same as getTypes: a fresh empty list each call while frames is null.
        return frames == null ? new ArrayList<Frame>() : frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    /**
     * A frame type's name and its priority as read from the json; this class sorts nothing by
     * priority.
     */
    public static class Type {
        private String type;
        private int priority;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    /**
     * One frame archive: saved at savePath, unpacked into unzipPath. Equal when the download
     * paths are equal.
     */
    public static class Frame implements Parcelable {
        private String type;
        private String preview;
        private String downloadPath;
        private String savePath;
        private String unzipPath;
        private int width;
        private int height;
        /** Colour of a plain colour frame (drawn as a border); 0 for a picture frame. */
        private int color;

        public Frame() {
        }

        /**
         * Reads the eight fields in the same order writeToParcel writes them; both must change
         * together.
         */
        protected Frame(Parcel in) {
            type = in.readString();
            preview = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
            width = in.readInt();
            height = in.readInt();
            color = in.readInt();
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Only downloadPath is compared, so frames that differ in preview, size or colour still
         * count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass test means an instance of a subclass never equals a plain Frame.
            if (o == null || getClass() != o.getClass()) return false;
            // Objects.equals treats two null download paths as equal, so frames that both lack a
            // download path match each other.
            return Objects.equals(downloadPath, ((Frame) o).downloadPath);
        }

        @Override
        public int hashCode() {
            // Objects.hash of the one compared field; two frames that are equal by download path
            // get the same hash.
            return Objects.hash(downloadPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(color);
        }

        /**
         * Parcelable requires this static field; Android finds it by name to rebuild a Frame from
         * a parcel.
         */
        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };
    }
}
