package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.welmerix.crop.CropConfig;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * One photo of the stitch with its own edits. realPath is the picture shown: the photo itself
 * until a crop or mosaic result replaces it; quarter turns and flips are applied when it is
 * loaded, through its own filter, glitch and adjustments (null: the stitch's). The bitmap is the
 * loaded picture, rect where the stitch draws it.
 */
public class StitchPhoto {
    private final Photo photo;
    private String realPath;
    private CropConfig cropConfig;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;
    private Bitmap bitmap;
    private final RectF rect = new RectF();

    public StitchPhoto(Context context, Photo photo) {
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

    /** How the photo was cropped last (the crop screen starts from it); null before any crop. */
    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /** A quarter turn clockwise. */
    public void rotate(Context context) {
        rotation = (rotation + 90) % 360;
    }

    /** Upside down. */
    public void vFlip(Context context) {
        flipVertical = !flipVertical;
    }

    /** Mirrored left to right. */
    public void hFlip(Context context) {
        flipHorizontal = !flipHorizontal;
    }

    /** The turn and flips for a picture of width x height, as one matrix. */
    public Matrix getTransform(int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, width / 2f, height / 2f);
        matrix.postRotate(rotation, width / 2f, height / 2f);
        return matrix;
    }

    public GpuFilter getFilter() {
        return filter;
    }

    /** The filter and the filter set it was picked in. */
    public void setFilter(GpuFilter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    public GpuFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public RectF getRect() {
        return rect;
    }
}
