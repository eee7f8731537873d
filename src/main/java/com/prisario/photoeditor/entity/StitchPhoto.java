package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.welmerix.crop.CropConfig;

/**
 * One photo of the stitch with its own edits. realPath is the picture shown: the photo itself
 * until a crop or mosaic result replaces it; quarter turns and flips are applied when it is
 * loaded. The bitmap is the loaded picture (turned, flipped), rect where the stitch draws it.
 */
public class StitchPhoto {
    private final Photo photo;
    private String realPath;
    private CropConfig cropConfig;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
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
