// Stand-in for the face detection engine the ID-photo screens use, which is not available here. It
// does simple real work on the bitmap it gets: it marks skin-coloured pixels on a small copy of
// the picture and counts the connected skin areas big enough to be a face. No model is used.
package face;

import android.graphics.Bitmap;

public final class FaceEngine {
    private static final int SIZE = 64;
    /** A face covers at least this part of the picture. */
    private static final float MIN_FACE_SHARE = 0.02f;

    private FaceEngine() {
    }

    /** The number of faces in the picture. */
    public static int countFaces(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        small.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        boolean[] skin = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            skin[i] = isSkin(pixels[i]);
        }
        int faces = 0;
        int[] queue = new int[pixels.length];
        for (int start = 0; start < pixels.length; start++) {
            if (!skin[start]) {
                continue;
            }
            // flood fill one skin area, clearing it as it goes
            int head = 0, tail = 0;
            queue[tail++] = start;
            skin[start] = false;
            while (head < tail) {
                int index = queue[head++];
                int x = index % SIZE, y = index / SIZE;
                int[] next = {x > 0 ? index - 1 : -1, x < SIZE - 1 ? index + 1 : -1,
                        y > 0 ? index - SIZE : -1, y < SIZE - 1 ? index + SIZE : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail >= pixels.length * MIN_FACE_SHARE) {
                faces++;
            }
        }
        return faces;
    }

    private static boolean isSkin(int color) {
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return (color >>> 24) > 128 && r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 && max - min > 15;
    }
}
