package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * A picked photo with the edits made to it alone, as the collage, freestyle, stitch and poster keep
 * them. realPath is the picture shown: the photo itself until a crop or mosaic result replaces it;
 * it is drawn through the photo's filter, glitch and adjustments. Each of these edits raises the
 * version, so a bitmap made for an older version is known to be old and is made again.
 */
public class EditedPhoto {
    private final Photo photo;
    private String realPath;
    private CropConfig cropConfig;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private Bitmap bitmap;
    private int version;
    private int bitmapVersion = -1;

    public EditedPhoto(Photo photo) {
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
        version++;
    }

    /** How the photo was cropped last (the crop screen starts from it); null before any crop. */
    public CropConfig getCropConfig() {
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

    /** The filter and the filter set it was picked in. */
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
}
