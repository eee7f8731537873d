package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * One picked photo of a collage with its per-photo edits. realPath is the picture shown: the
 * photo itself until a crop or mosaic result replaces it. The bitmap is the decoded realPath drawn
 * through the photo's filter, glitch and adjustments, filled in by CollageView.loadBitmaps; each
 * edit raises the version, so the bitmap is made again. Two CollagePhotos are equal when their
 * photos are.
 */
public class CollagePhoto {
    private final Photo photo;
    private String realPath;
    private Bitmap bitmap;
    private CropConfig cropConfig;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private int version;
    private int bitmapVersion = -1;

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

    /** A new picture is decoded by the next loadBitmaps. */
    public void setRealPath(String realPath) {
        this.realPath = realPath;
        version++;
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

    public int getVersion() {
        return version;
    }

    /** Whether the bitmap is missing or older than the last edit. */
    public boolean needsBitmap() {
        return bitmapVersion != version;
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

    /** The picture made for that version; a picture for an older version is dropped. */
    public void setBitmap(Bitmap bitmap, int forVersion) {
        if (forVersion == version) {
            this.bitmap = bitmap;
            bitmapVersion = forVersion;
        }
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
