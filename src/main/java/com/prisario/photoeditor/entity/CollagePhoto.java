package com.prisario.photoeditor.entity;

import android.content.Context;

/**
 * One picked photo of a collage with its per-photo edits; its bitmap is made by
 * CollageView.loadBitmaps. Two CollagePhotos are equal when their photos are.
 */
public class CollagePhoto extends EditedPhoto {

    public CollagePhoto(Context context, Photo photo) {
        super(photo);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollagePhoto && getPhoto().equals(((CollagePhoto) o).getPhoto());
    }

    @Override
    public int hashCode() {
        return getPhoto().hashCode();
    }
}
