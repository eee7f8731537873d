package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.UnitTransformation;

/**
 * A photo of the multi-fit screen: the picked photo, the file it is drawn from now (its edited
 * copy once edited, else the photo itself) and the Glide transformation (crop, flip) applied when
 * it is loaded.
 */
public class MultiFitPhoto {
    private final Photo photo;
    private String realPath;
    private Transformation<Bitmap> transformation = UnitTransformation.get();

    public MultiFitPhoto(Photo photo) {
        this.photo = photo;
        this.realPath = photo.getData();
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }
}
