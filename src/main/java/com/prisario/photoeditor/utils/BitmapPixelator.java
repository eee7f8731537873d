package com.prisario.photoeditor.utils;

import android.graphics.Bitmap;

/**
 * Blurred copies of a picture (the blurred backgrounds and the mosaic's blur pen): a box blur run
 * three times (close to a Gaussian) on a copy scaled down by a sample step, scaled back up.
 */
public final class BitmapPixelator {

    private BitmapPixelator() {
    }

    /**
     * A blurred copy of the picture's size; radius in pixels of the picture (0 gives a plain copy).
     */
    public static Bitmap pixelate(Bitmap bitmap, int radius) {
        return blur(bitmap, radius, Math.max(1, radius / 8));
    }

    /**
     * A blurred copy of the picture's size: scaled down by step, blurred with radius / step, scaled
     * back up.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int step) {
        if (bitmap == null) {
            return null;
        }
        step = Math.max(1, step);
        int w = Math.max(1, bitmap.getWidth() / step);
        int h = Math.max(1, bitmap.getHeight() / step);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (small == bitmap) {
            small = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int r = Math.max(0, Math.round(radius / (float) step));
        if (r > 0) {
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, r, true);
                boxBlur(tmp, pixels, w, h, r, false);
            }
            small = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), w, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / size) << 24 | (int) (red / size) << 16
                        | (int) (g / size) << 8 | (int) (b / size);
                int c0 = in[index(line, clamp(i - r, length), w, horizontal)];
                int c1 = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (c1 >>> 24) - (c0 >>> 24);
                red += ((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF);
                g += ((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF);
                b += (c1 & 0xFF) - (c0 & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
