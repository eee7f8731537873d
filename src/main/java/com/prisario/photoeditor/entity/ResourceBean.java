/*
 * Models the resource index that gson fills from json: five category lists of groups, each group
 * holding its files. Every list getter never returns null: when a json key is missing the field
 * stays null and the getter hands back a new empty ArrayList, which is not stored, so adding to it
 * changes nothing in the bean. GroupBean and DataListBean are Parcelable so a group and its files
 * can be passed to another screen; their parcel constructors must read in the order writeToParcel
 * writes.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Online resource index (stickers, fonts, backgrounds, decorations, frames), read with gson from
 * the content server's resource json; the field names follow that json.
 */
public class ResourceBean {

    private List<GroupBean> stickers;
    private List<GroupBean> fonts;
    private List<GroupBean> backgrounds;
    private List<GroupBean> decorates;
    private List<GroupBean> frames;

    /**
     * A null list yields a fresh empty list on each call, so two calls return different objects; a
     * non-null list is returned as is, so changes to it edit the bean's own list.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public List<GroupBean> getStickers() {
        return nonNull(stickers);
    }

    /**
     * Stores the reference given, null included; the getter then reports an empty list.
     */
    public void setStickers(List<GroupBean> stickers) {
        this.stickers = stickers;
    }

    public List<GroupBean> getFonts() {
        return nonNull(fonts);
    }

    public void setFonts(List<GroupBean> fonts) {
        this.fonts = fonts;
    }

    public List<GroupBean> getBackgrounds() {
        return nonNull(backgrounds);
    }

    public void setBackgrounds(List<GroupBean> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public List<GroupBean> getDecorates() {
        return nonNull(decorates);
    }

    public void setDecorates(List<GroupBean> decorates) {
        this.decorates = decorates;
    }

    public List<GroupBean> getFrames() {
        return nonNull(frames);
    }

    public void setFrames(List<GroupBean> frames) {
        this.frames = frames;
    }

    /**
     * One resource group: a name, an icon and preview paths relative to the server's base url,
     * and the list of files it holds. Groups are equal when their names are.
     */
    public static class GroupBean implements Parcelable {
        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private int light;
        /**
         * Left at zero when the json lacks it, as Java defaults a long field.
         */
        private long uploadTime;
        /** Width to height of the detail page's preview cells; 0 lets each image keep its size. */
        private float previewRatio;
        private List<DataListBean> dataList;

        public GroupBean() {
        }

        /**
         * Field order here mirrors writeToParcel exactly; a mismatch shifts every following value.
         */
        protected GroupBean(Parcel in) {
            group_name = in.readString();
            group_bg_url = in.readString();
            preview_bg_url = in.readString();
            preview_d_bg_url = in.readString();
            light = in.readInt();
            uploadTime = in.readLong();
            previewRatio = in.readFloat();
            // A list written as null comes back as null here, which getDataList then turns into an
            // empty list.
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_bg_url);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeInt(light);
            dest.writeLong(uploadTime);
            dest.writeFloat(previewRatio);
            // Each file is written through DataListBean.writeToParcel, so the group's parcel
            // carries the whole file list.
            dest.writeTypedList(dataList);
        }

        /**
         * Zero also results when the json has no previewRatio, since a float field defaults to 0.
         */
        public float getPreviewRatio() {
            return previewRatio;
        }

        public void setPreviewRatio(float previewRatio) {
            this.previewRatio = previewRatio;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public void setGroup_bg_url(String group_bg_url) {
            this.group_bg_url = group_bg_url;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public void setPreview_bg_url(String preview_bg_url) {
            this.preview_bg_url = preview_bg_url;
        }

        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public void setPreview_d_bg_url(String preview_d_bg_url) {
            this.preview_d_bg_url = preview_d_bg_url;
        }

        public int getLight() {
            return light;
        }

        public void setLight(int light) {
            this.light = light;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public List<DataListBean> getDataList() {
            // Same null handling as the outer getters: a missing list gives a fresh empty one that
            // is not kept.
            return nonNull(dataList);
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Only the name is compared, so two groups with the same name but different files or
            // urls are equal and a list lookup finds a group by name alone; two null names are
            // equal too.
            return Objects.equals(group_name, ((GroupBean) o).group_name);
        }

        @Override
        public int hashCode() {
            // Hashes just the name, matching equals.
            return Objects.hash(group_name);
        }

        /**
         * One file of a group; url is relative to the server's base url.
         */
        public static class DataListBean implements Parcelable {
            private String url;

            public DataListBean() {
            }

            /**
             * Reads the single url written by writeToParcel.
             */
            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
