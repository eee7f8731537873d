// Stand-in for the native person/subject segmentation engine (com.coocent.media.grapher.ImageSegment),
// which is not available. It does simple real work on the bitmap it gets: it estimates the
// background colours from the image border and makes the border-connected pixels close to those
// colours transparent, keeping the subject. No model or native library is used.
package com.coocent.media.grapher;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSegment {
    /** Largest colour distance (sum of RGB differences) to a background colour still removed. */
    private static final int TOLERANCE = 72;
    /** A border colour bucket must hold this part of the border pixels to count as background. */
    private static final float MIN_BUCKET_SHARE = 0.08f;
    private static final int MAX_BACKGROUND_COLORS = 6;

    private boolean initialized;

    public void init() {
        initialized = true;
    }

    public void release() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size: the input with its background made
     * transparent. Returns null for a null or empty input, or when no subject is left.
     */
    public Bitmap segment(Bitmap bitmap) {
        return segmentBitmap(bitmap);
    }

    public static Bitmap segmentBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] background = estimateBorderColors(pixels, w, h);
        if (background.length == 0) {
            return null;
        }

        // Flood fill from every border pixel that matches a background colour.
        boolean[] removed = new boolean[w * h];
        int[] queue = new int[w * h];
        int tail = 0;
        for (int x = 0; x < w; x++) {
            tail = seed(x, pixels, background, removed, queue, tail);
            tail = seed((h - 1) * w + x, pixels, background, removed, queue, tail);
        }
        for (int y = 1; y < h - 1; y++) {
            tail = seed(y * w, pixels, background, removed, queue, tail);
            tail = seed(y * w + w - 1, pixels, background, removed, queue, tail);
        }
        int head = 0;
        while (head < tail) {
            int index = queue[head++];
            int x = index % w;
            int y = index / w;
            if (x > 0) tail = seed(index - 1, pixels, background, removed, queue, tail);
            if (x < w - 1) tail = seed(index + 1, pixels, background, removed, queue, tail);
            if (y > 0) tail = seed(index - w, pixels, background, removed, queue, tail);
            if (y < h - 1) tail = seed(index + w, pixels, background, removed, queue, tail);
        }

        int kept = 0;
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            if (removed[i]) {
                out[i] = 0;
            } else {
                out[i] = pixels[i];
                kept++;
            }
        }
        // Nothing left, or (almost) nothing removed: no subject could be told from the background.
        if (kept < out.length / 100 || tail == 0) {
            return null;
        }
        // Soften the edge: a kept pixel next to removed ones gets partial alpha.
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                if (removed[i]) {
                    continue;
                }
                int around = (removed[i - 1] ? 1 : 0) + (removed[i + 1] ? 1 : 0)
                        + (removed[i - w] ? 1 : 0) + (removed[i + w] ? 1 : 0);
                if (around > 0) {
                    int alpha = 255 - around * 48;
                    int a = ((pixels[i] >>> 24) * alpha) / 255;
                    out[i] = (a << 24) | (pixels[i] & 0x00FFFFFF);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int seed(int index, int[] pixels, int[] background, boolean[] removed, int[] queue, int tail) {
        if (!removed[index] && isBackground(pixels[index], background)) {
            removed[index] = true;
            queue[tail++] = index;
        }
        return tail;
    }

    private static boolean isBackground(int color, int[] background) {
        if ((color >>> 24) < 16) {
            return true;
        }
        for (int bg : background) {
            int d = Math.abs(((color >> 16) & 0xFF) - ((bg >> 16) & 0xFF))
                    + Math.abs(((color >> 8) & 0xFF) - ((bg >> 8) & 0xFF))
                    + Math.abs((color & 0xFF) - (bg & 0xFF));
            if (d <= TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups the border pixels into coarse colour buckets (4 bits a channel) and returns the mean
     * colour of every bucket holding a fair share of the border.
     */
    private static int[] estimateBorderColors(int[] pixels, int w, int h) {
        Map<Integer, long[]> buckets = new HashMap<>();
        int count = 0;
        for (int x = 0; x < w; x++) {
            count += addSample(buckets, pixels[x]);
            count += addSample(buckets, pixels[(h - 1) * w + x]);
        }
        for (int y = 1; y < h - 1; y++) {
            count += addSample(buckets, pixels[y * w]);
            count += addSample(buckets, pixels[y * w + w - 1]);
        }
        List<long[]> chosen = new ArrayList<>();
        for (long[] sums : buckets.values()) {
            if (sums[3] >= count * MIN_BUCKET_SHARE) {
                chosen.add(sums);
            }
        }
        chosen.sort((a, b) -> Long.compare(b[3], a[3]));
        int n = Math.min(chosen.size(), MAX_BACKGROUND_COLORS);
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            long[] s = chosen.get(i);
            colors[i] = 0xFF000000 | ((int) (s[0] / s[3]) << 16) | ((int) (s[1] / s[3]) << 8) | (int) (s[2] / s[3]);
        }
        return colors;
    }

    private static int addSample(Map<Integer, long[]> buckets, int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
        long[] sums = buckets.get(key);
        if (sums == null) {
            sums = new long[4];
            buckets.put(key, sums);
        }
        sums[0] += r;
        sums[1] += g;
        sums[2] += b;
        sums[3]++;
        return 1;
    }
}
