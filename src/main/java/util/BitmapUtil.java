package util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing and scaling bitmaps.
 */
public class BitmapUtil {

    /**
     * Writes bitmap to path (quality 100), creating the parent folder. recycle frees the bitmap
     * afterwards. Returns false for a null bitmap or a write error.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean saved;
        try (OutputStream os = new FileOutputStream(file)) {
            saved = bitmap.compress(format, 100, os);
        } catch (IOException e) {
            saved = false;
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return saved;
    }

    /**
     * Scales bitmap to fit inside maxWidth x maxHeight keeping its aspect; a bitmap that already
     * fits is returned as it is. 600x300 into 300x300 gives 300x150.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
