package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * A photo put into a poster template's cell with its own edits. realPath is the picture shown: the
 * photo's file, or the result of a crop or mosaic made of it; the cell draws it through the
 * photo's filter, adjustments and glitch.
 */
public class TemplatePhoto {
    /** Longest side a cell's picture is decoded at. */
    private static final int MAX_SIDE = 1280;

    private final Photo photo;
    private String realPath;
    /** How the picture was cropped last, for the crop screen to start from. */
    private CropConfig cropConfig;
    private GpuFilter filter;
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private GpuFilter glitchFilter;

    public TemplatePhoto(Context context, Photo photo) {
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

    public void setFilter(GpuFilter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    /** The picture at realPath, decoded at most MAX_SIDE on its longest side; null if unreadable. */
    public Bitmap decodeBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(realPath, options);
    }
}
