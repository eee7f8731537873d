/*
 * Holds one picked picture for a photo sticker: the picture entity, the decoded bitmap, and the
 * filter, glitch and adjust filters chosen for it. It stores what it is given and does no decoding
 * or filtering itself. getLoadOptions supplies decode options, and setBitmap receives the result.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * A picked picture as a freestyle photo sticker holds it: the picture, the bitmap decoded from it
 * and the filters chosen for it.
 */
public class Photo {
    private final com.prisario.photoeditor.entity.Photo image;
    private Bitmap bitmap;
    private GpuFilter filter;
    private int filterPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;

    public Photo(com.prisario.photoeditor.entity.Photo image) {
        this.image = image;
    }

    public com.prisario.photoeditor.entity.Photo getImage() {
        return image;
    }

    public String getPath() {
        return image.getPath();
    }

    /**
     * Fresh options on each call, asking for a full-colour bitmap with alpha, 4 bytes per pixel.
     */
    public BitmapFactory.Options getLoadOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Keeps the filter object as given, together with its position in the filter list.
     */
    public void setFilter(Context context, GpuFilter filter, int position) {
        this.filter = filter;
        this.filterPosition = position;
    }

    public void setGlitchFilter(Context context, GpuFilter filter) {
        this.glitchFilter = filter;
    }

    public void setAdjustFilter(Context context, AdjustFilter filter) {
        this.adjustFilter = filter;
    }
}
