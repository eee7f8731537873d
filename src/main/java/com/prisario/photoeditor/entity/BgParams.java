package com.prisario.photoeditor.entity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * A snapshot of a background (what it is and where it came from), taken when a background panel
 * opens and put back when the panel is cancelled.
 */
public class BgParams {
    public final Object bgObject;
    public final boolean pickerColor;
    public final ColorEntity colorEntity;
    public final int shaderDrawableId;
    public final String imagePath;
    public final Bitmap blurSource;
    public final String blurImagePath;
    public final int blurProgress;

    public BgParams(Object bgObject, boolean pickerColor, ColorEntity colorEntity, int shaderDrawableId,
                    String imagePath, Bitmap blurSource, String blurImagePath, int blurProgress) {
        this.bgObject = bgObject;
        this.pickerColor = pickerColor;
        this.colorEntity = colorEntity;
        this.shaderDrawableId = shaderDrawableId;
        this.imagePath = imagePath;
        this.blurSource = blurSource;
        this.blurImagePath = blurImagePath;
        this.blurProgress = blurProgress;
    }
}
