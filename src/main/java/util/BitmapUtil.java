package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.Toast;

import photo.editor.background.eraser.R;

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
    /**
     * Writes bitmap as PNG (kept) to path; false on a write error.
     */
    public static boolean save(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, false);
    }

    /**
     * True when the file at path decodes as a picture; otherwise tells the user it failed to load.
     */
    public static boolean isPhotoValid(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.decodeFile(path, options);
        }
        if (options.outWidth > 0 && options.outHeight > 0) {
            return true;
        }
        Toast.makeText(context, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean isImageValid(Context context, String path) {
        return isPhotoValid(context, path);
    }

    public static boolean isValidImage(Context context, String path) {
        return isPhotoValid(context, path);
    }

    public static boolean checkPhoto(Context context, String path) {
        return isPhotoValid(context, path);
    }

    /**
     * The picture inside a border: source scaled to the border's size, kept where mask is opaque,
     * with the border drawn over it. Without a border the source is returned.
     */
    public static Bitmap createBorderBitmap(Bitmap source, Bitmap border, Bitmap mask) {
        if (source == null || border == null) {
            return source;
        }
        int width = border.getWidth();
        int height = border.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, null, dst, paint);
        if (mask != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, dst, paint);
            paint.setXfermode(null);
        }
        canvas.drawBitmap(border, null, dst, paint);
        return result;
    }
}
