package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * Snapshot of a layout's background, taken when a background panel opens and put back when the
 * panel is left without OK: the background (a colour Integer, a gradient ColorEntity, an image
 * Bitmap or a matte Shader), the image it came from, its blur level and matte resource.
 */
public class BgParams {
    public Object background;
    public String imagePath;
    public int blurLevel;
    public int matteRes;
    /** A colour from the colour picker; the gradient's colours; the photo a blur is made from. */
    public boolean pickerColor;
    public ColorEntity colorEntity;
    public Bitmap blurSource;
    public String blurImagePath;
    /** The picture of an image group the background came from (multi-fit). */
    public String imageBgPath;

    public BgParams() {
    }

    public BgParams(Object background, String imagePath, int blurLevel, int matteRes) {
        this.background = background;
        this.imagePath = imagePath;
        this.blurLevel = blurLevel;
        this.matteRes = matteRes;
    }
}
