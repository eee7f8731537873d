package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.welmerix.crop.CropConfig;

/**
 * One picked photo of a collage with its per-photo edits. realPath is the picture shown: the
 * photo itself until a crop or mosaic result replaces it. The bitmap is the decoded realPath,
 * filled in by CollageView.loadBitmaps. Two CollagePhotos are equal when their photos are.
 */
public class CollagePhoto {
    private final Photo photo;
    private String realPath;
    private Bitmap bitmap;
    private CropConfig cropConfig;

    public CollagePhoto(Context context, Photo photo) {
        this.photo = photo;
        this.realPath = photo.getData();
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    /** A new picture drops the decoded one, so the next loadBitmaps decodes it. */
    public void setRealPath(String realPath) {
        this.realPath = realPath;
        this.bitmap = null;
    }

    /** How the photo was cropped last (the crop screen starts from it); null before any crop. */
    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollagePhoto && photo.equals(((CollagePhoto) o).photo);
    }

    @Override
    public int hashCode() {
        return photo.hashCode();
    }
}
