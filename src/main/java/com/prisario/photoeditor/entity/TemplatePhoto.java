package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A photo put into a poster template's cell with its own edits; the cell draws it through them.
 */
public class TemplatePhoto extends EditedPhoto {
    /** Longest side a cell's picture is decoded at. */
    private static final int MAX_SIDE = 1280;

    public TemplatePhoto(Context context, Photo photo) {
        super(photo);
    }

    /** The picture at realPath, decoded at most MAX_SIDE on its longest side; null if unreadable. */
    public Bitmap decodeBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getRealPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(getRealPath(), options);
    }
}
