/*
 * Describes one text font by its kind and paths, made through the system and storage factories or
 * through setters for downloaded packages. createTypeface turns it into a Typeface; getFontPath
 * finds a downloaded package's font file by scanning its unzip folder. All ten fields go through a
 * Parcel in one fixed order, written by writeToParcel and read back by the parcel constructor.
 * Equality uses only the kind, style, name, set font path and download path.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Objects;

/**
 * A text font: one of the system families, a font file picked from storage, or a font package
 * downloaded from the content server (unzipped to {@link #getUnzipPath()}).
 */
public class FontEntity implements Parcelable {

    /**
     * Kinds stored in type; each is tested by one of isLocalFont, isStorageFont and
     * isDownloadFont, and only TYPE_SYSTEM takes the family-name path in createTypeface.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_STORAGE = 1;
    public static final int TYPE_DOWNLOAD = 2;

    private int type;
    private String name;
    private String fontPath;
    private String thumbPath;
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private String language;
    /**
     * Only the system branch of createTypeface passes the style on; fonts loaded from a file
     * ignore it.
     */
    private int style = Typeface.NORMAL;
    private int sort;

    public FontEntity() {
    }

    /**
     * Sets only the kind and family name; fontPath stays null, which createTypeface never needs
     * for this kind.
     */
    public static FontEntity system(String family) {
        FontEntity entity = new FontEntity();
        entity.type = TYPE_SYSTEM;
        entity.name = family;
        return entity;
    }

    /**
     * The name shown is the last path segment, so "/fonts/Serif.ttf" gets the name "Serif.ttf".
     */
    public static FontEntity storage(String fontPath) {
        FontEntity entity = new FontEntity();
        entity.type = TYPE_STORAGE;
        entity.fontPath = fontPath;
        entity.name = new File(fontPath).getName();
        return entity;
    }

    /**
     * Reads the ten fields in writeToParcel's order; the two must change together.
     */
    protected FontEntity(Parcel in) {
        type = in.readInt();
        name = in.readString();
        fontPath = in.readString();
        thumbPath = in.readString();
        downloadPath = in.readString();
        savePath = in.readString();
        unzipPath = in.readString();
        language = in.readString();
        style = in.readInt();
        sort = in.readInt();
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    /**
     * The typeface to draw with; the default typeface when the file cannot be read.
     */
    public Typeface createTypeface(Context context) {
        // A RuntimeException from either typeface call is logged and ends in the default typeface
        // rather than reaching the caller.
        try {
            if (type == TYPE_SYSTEM) {
                return Typeface.create(name, style);
            }
            String path = getFontPath();
            // A missing or deleted file falls back to Typeface.DEFAULT instead of being handed to
            // createFromFile.
            if (path != null && new File(path).isFile()) {
                return Typeface.createFromFile(path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return Typeface.DEFAULT;
    }

    /**
     * The font file. For a downloaded package it is the first .ttf/.otf file in the unzip folder.
     */
    public String getFontPath() {
        // Scans only when no explicit path was set. The result is not stored, so the folder is
        // listed again on every call.
        if (fontPath == null && type == TYPE_DOWNLOAD && unzipPath != null) {
            // listFiles returns null when the folder does not exist yet, such as before unzipping;
            // then null is returned. Files come in no guaranteed order, so the first match depends
            // on the listing.
            File[] files = new File(unzipPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Lower-casing makes the extension test case-insensitive, so "Title.OTF" also
                    // matches.
                    String lower = file.getName().toLowerCase();
                    if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        return fontPath;
    }

    public boolean isLocalFont() {
        return type == TYPE_SYSTEM;
    }

    public boolean isStorageFont() {
        return type == TYPE_STORAGE;
    }

    public boolean isDownloadFont() {
        return type == TYPE_DOWNLOAD;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * The resolved font file, thumbnail, save and unzip paths, language and sort play no part, so
     * two downloads with the same name and download path are equal even if unzipped to different
     * folders.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FontEntity)) return false;
        FontEntity that = (FontEntity) o;
        return type == that.type && style == that.style && Objects.equals(name, that.name)
                && Objects.equals(fontPath, that.fontPath) && Objects.equals(downloadPath, that.downloadPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping the two consistent.
        return Objects.hash(type, name, fontPath, downloadPath, style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(fontPath);
        dest.writeString(thumbPath);
        dest.writeString(downloadPath);
        dest.writeString(savePath);
        dest.writeString(unzipPath);
        dest.writeString(language);
        dest.writeInt(style);
        dest.writeInt(sort);
    }

    /** The ID photo's text layer gives its sort as a long. */
    public void setSort(long sort) {
        setSort((int) sort);
    }
}
