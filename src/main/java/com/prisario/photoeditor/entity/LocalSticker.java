package com.prisario.photoeditor.entity;

/**
 * One row of the built-in sticker grid: either a section title (title set, no path) or a sticker
 * picture (path set).
 */
public class LocalSticker {
    private final String title;
    private final String path;

    private LocalSticker(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static LocalSticker title(String title) {
        return new LocalSticker(title, null);
    }

    public static LocalSticker sticker(String path) {
        return new LocalSticker(null, path);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * 0 for a section title, 1 for a sticker.
     */
    public int getType() {
        return path == null ? 0 : 1;
    }
}
