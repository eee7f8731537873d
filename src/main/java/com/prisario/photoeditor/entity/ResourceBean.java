package com.prisario.photoeditor.entity;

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

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public List<GroupBean> getStickers() {
        return nonNull(stickers);
    }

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
    public static class GroupBean {
        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private int light;
        private long uploadTime;
        private List<DataListBean> dataList;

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
            return nonNull(dataList);
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return Objects.equals(group_name, ((GroupBean) o).group_name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(group_name);
        }

        /**
         * One file of a group; url is relative to the server's base url.
         */
        public static class DataListBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
