/*
 * Exposes two static native image operations: a tolerance-based flood fill from a start point to
 * transparency on a Bitmap, and bicubic resizing of raw pixel bytes.
 */
package com.welmerix.imageprocessor;

import android.graphics.Bitmap;

public abstract class NativeProc {

    static {
        // Runs once when the class initializes, so the native library is loaded before either
        // native method can be linked and called.
        System.loadLibrary("lfj_image_processor");
    }

    public native static void scanlineFloodFillToTransparent(Bitmap bitmap, int startX, int startY, int tolerance);

    public native static byte[] bicubicInterpolation(byte[] src, int swidth,
                                                     int sheight, int dwidth, int dheight, int bytePerPixel);
}
