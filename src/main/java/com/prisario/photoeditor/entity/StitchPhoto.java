package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One photo of the stitch with its own edits. realPath is the picture shown: the photo itself
 * until a crop or mosaic result replaces it; quarter turns and flips are applied when it is
 * loaded, through its own filter, glitch and adjustments (null: the stitch's). The bitmap is the
 * loaded picture, rect where the stitch draws it.
 */
public class StitchPhoto extends EditedPhoto {
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private final RectF rect = new RectF();

    public StitchPhoto(Context context, Photo photo) {
        super(photo);
    }

    /** A quarter turn clockwise. */
    public void rotate(Context context) {
        rotation = (rotation + 90) % 360;
    }

    /**
     * Upside down as shown. The flips are kept for the picture before its turn: after an odd
     * number of quarter turns, what shows as up and down is the picture's left and right.
     */
    public void vFlip(Context context) {
        if (rotation % 180 == 0) {
            flipVertical = !flipVertical;
        } else {
            flipHorizontal = !flipHorizontal;
        }
    }

    /** Mirrored left to right as shown (the picture's up and down after an odd number of quarter turns). */
    public void hFlip(Context context) {
        if (rotation % 180 == 0) {
            flipHorizontal = !flipHorizontal;
        } else {
            flipVertical = !flipVertical;
        }
    }

    /** The turn and flips for a picture of width x height, as one matrix. */
    public Matrix getTransform(int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, width / 2f, height / 2f);
        matrix.postRotate(rotation, width / 2f, height / 2f);
        return matrix;
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, getVersion());
    }

    public RectF getRect() {
        return rect;
    }
}
