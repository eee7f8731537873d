package com.prisario.photoeditor.view.freestyle;

import android.content.Context;

import com.prisario.photoeditor.entity.EditedPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.welmerix.crop.CropConfig;

/**
 * One picked photo of the freestyle picture with its own edits; its bitmap is made by
 * FreeStyleView.loadBitmaps. The screens call the picture shown its path (or source). Two
 * FreestylePhotos are equal when their photos are.
 */
public class FreestylePhoto extends EditedPhoto {

    public FreestylePhoto(Context context, Photo photo) {
        super(photo);
    }

    public Photo getImageEntity() {
        return getPhoto();
    }

    public String getPath() {
        return getRealPath();
    }

    /** The picture shown, which the mosaic screen starts from. */
    public String getSource() {
        return getRealPath();
    }

    public void setPath(String path) {
        setRealPath(path);
    }

    public CropConfig getCropInfo() {
        return getCropConfig();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FreestylePhoto && getPhoto().equals(((FreestylePhoto) o).getPhoto());
    }

    @Override
    public int hashCode() {
        return getPhoto().hashCode();
    }
}
