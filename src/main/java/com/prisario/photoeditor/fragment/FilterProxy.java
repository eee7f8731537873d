package com.prisario.photoeditor.fragment;

import android.graphics.Bitmap;

/**
 * The picture the editor's tool fragments start from: the editor puts its current picture here
 * whenever it changes, and a tool (crop) reads it as the preview to work on.
 */
public class FilterProxy {
    private static final FilterProxy INSTANCE = new FilterProxy();

    private volatile Bitmap imagePreviewBitmap;

    private FilterProxy() {
    }

    public static FilterProxy getInstance() {
        return INSTANCE;
    }

    public Bitmap getImagePreviewBitmap() {
        return imagePreviewBitmap;
    }

    public void setImagePreviewBitmap(Bitmap bitmap) {
        this.imagePreviewBitmap = bitmap;
    }
}
