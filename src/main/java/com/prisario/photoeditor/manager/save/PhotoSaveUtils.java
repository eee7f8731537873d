/*
 * Builds the metadata for a saved image and converts it for the rest of the app: ContentValues for
 * a MediaStore insert, and a Photo record for the gallery. createSaveInfo names the file from the
 * current time and makes sure the folder exists. Under scoped storage (API 30+ without full
 * access) it also fills a path relative to a storage root. toContentValues then uses the same test
 * to choose RELATIVE_PATH or the absolute DATA path.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.FileNameFormat;
import com.lb.library.ExternalPathUtil;
import com.lb.library.StringUtils;
import format.ImageFormats;

import java.io.File;

public class PhotoSaveUtils {

    public static ContentValues toContentValues(SaveAttributes saveInfo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveInfo.getFileName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, saveInfo.getMimeType());
        values.put(MediaStore.MediaColumns.WIDTH, saveInfo.getBitmapWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, saveInfo.getBitmapHeight());
        // MediaStore date columns are in seconds, so milliseconds are divided by 1000: 5500 ms
        // becomes 5.
        values.put(MediaStore.MediaColumns.DATE_ADDED, saveInfo.getDateAdded() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, saveInfo.getDateAdded() / 1000);
        if (Build.VERSION.SDK_INT >= 30 && !hasFullStorageAccess()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, saveInfo.getRelativePath());
        } else {
            //noinspection deprecation
            values.put(MediaStore.MediaColumns.DATA, saveInfo.getAbsolutePath());
        }
        return values;
    }

    public static Photo toPhoto(SaveAttributes saveInfo) {
        Photo photo = new Photo();
        // Lowercasing before hashing gives paths that differ only in letter case the same id. The
        // bucket id treats the output folder the same way.
        photo.setId(saveInfo.getAbsolutePath().toLowerCase().hashCode());
        photo.setData(saveInfo.getAbsolutePath());
        photo.setDateTaken(saveInfo.getDateAdded());
        photo.setLastModify(saveInfo.getDateAdded());
        photo.setBucketId(saveInfo.getOutputDir().toLowerCase().hashCode());
        // The bucket name is the last segment of the output folder.
        photo.setBucketName(new File(saveInfo.getOutputDir()).getName());
        photo.setWidth(saveInfo.getBitmapWidth());
        photo.setHeight(saveInfo.getBitmapHeight());

        return photo;
    }

    private static String getRelativePath(Context context, String filepath) {
        String relativePath = null;
        // Each storage root is tried and the last match wins. With root /storage/emulated/0 and
        // folder /storage/emulated/0/Pictures/Edit, the result is Pictures/Edit.
        for (String root : ExternalPathUtil.getStoragePaths(context)) {
            String path = root + File.separator;
            if (filepath.startsWith(path)) {
                relativePath = filepath.substring(path.length());
            }
        }
        // A folder under no known root falls back to the standard Pictures directory name.
        return relativePath != null ? relativePath : Environment.DIRECTORY_PICTURES;
    }

    /**
     * A null outputDir means the app's configured storage path. The folder is created if missing.
     * The MIME type follows the extension: image/jpeg (which MediaStore takes; it refuses
     * image/jpg), image/webp or image/png.
     */
    public static SaveAttributes createSaveInfo(Context context, Bitmap bitmap, String outputDir, String extension, String suffix) {
        long now = System.currentTimeMillis();
        final String fileName;
        if (StringUtils.isEmpty(suffix)) {
            fileName = FileNameFormat.getInstance().format(now) + "." + extension;
        } else {
            // A non-empty suffix goes between the time-based name and the extension, joined by an
            // underscore.
            fileName = FileNameFormat.getInstance().format(now) + "_" + suffix + "." + extension;
        }

        if (outputDir == null) {
            outputDir = AppSettings.getInstance().getStoragePath();
        }
        if (!new File(outputDir).exists()) {
            new File(outputDir).mkdirs();
        }
        // The path is joined with a '/', so outputDir should not end with a slash.
        String absolutePath = outputDir.concat("/" + fileName);

        SaveAttributes saveInfo = new SaveAttributes();
        saveInfo.setFileName(fileName);
        saveInfo.setMimeType(ImageFormats.getMimeType(extension));
        saveInfo.setBitmapWidth(bitmap.getWidth());
        saveInfo.setBitmapHeight(bitmap.getHeight());
        saveInfo.setDateAdded(now);
        saveInfo.setOutputDir(outputDir);
        saveInfo.setAbsolutePath(absolutePath);
        if (Build.VERSION.SDK_INT >= 30 && !hasFullStorageAccess()) {
            saveInfo.setRelativePath(getRelativePath(context, outputDir));
        }
        return saveInfo;
    }

    public static boolean hasFullStorageAccess() {
        // True when the app still uses legacy external storage or holds all-files access. Each
        // call in this code is reached only after an API 30 check.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }
}
