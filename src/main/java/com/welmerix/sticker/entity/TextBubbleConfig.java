package com.welmerix.sticker.entity;

import java.util.Objects;

/**
 * The bubble behind a text preset: its preview picture and, for an online bubble, the path it is
 * downloaded from. Equal when preview and download path are equal.
 */
public class TextBubbleConfig {
    private String preview;
    private String downloadPath;
    private boolean online;

    public String getPreview() {
        return preview;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextBubbleConfig)) return false;
        TextBubbleConfig that = (TextBubbleConfig) o;
        return Objects.equals(preview, that.preview) && Objects.equals(downloadPath, that.downloadPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(preview, downloadPath);
    }
}
