package com.prisario.photoeditor.manager;

import android.graphics.Bitmap;

/**
 * Draws the picture to save. Called on the save thread.
 */
public interface BitmapProvider {

    Bitmap createBitmap();
}
