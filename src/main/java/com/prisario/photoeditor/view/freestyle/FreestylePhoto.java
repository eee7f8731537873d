package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.photoeditor.entity.Photo;
import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * One picked photo of the freestyle picture with its own edits. The path is the picture shown:
 * the photo itself until a crop or mosaic result replaces it. The bitmap is that picture drawn
 * through the photo's filter, glitch and adjustments (FreeStyleView.loadBitmaps); each edit raises
 * the version, so the bitmap is made again. Two FreestylePhotos are equal when their photos are.
 */
public class FreestylePhoto {
    private final Photo photo;
    private String path;
    private CropConfig cropConfig;
    private Bitmap bitmap;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private int version;
    private int bitmapVersion = -1;

    public FreestylePhoto(Context context, Photo photo) {
        this.photo = photo;
        this.path = photo.getData();
    }

    public Photo getPhoto() {
        return photo;
    }

    public Photo getImageEntity() {
        return photo;
    }

    public String getPath() {
        return path;
    }

    /** The picture shown, which the mosaic screen starts from. */
    public String getSource() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        version++;
    }

    /** How the photo was cropped last (the crop screen starts from it); null before any crop. */
    public CropConfig getCropInfo() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(GpuFilter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
        version++;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
        version++;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
        version++;
    }

    int getVersion() {
        return version;
    }

    boolean needsBitmap() {
        return bitmapVersion != version;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The picture made for that version; a picture for an older version is dropped. */
    void setBitmap(Bitmap bitmap, int forVersion) {
        if (forVersion == version) {
            this.bitmap = bitmap;
            bitmapVersion = forVersion;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FreestylePhoto && photo.equals(((FreestylePhoto) o).photo);
    }

    @Override
    public int hashCode() {
        return photo.hashCode();
    }
}
