package com.prisario.photoeditor.manager.save;

import util.BitmapUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.manager.BitmapProvider;
import com.prisario.photoeditor.utils.AppSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import format.ImageFormats;

/**
 * Saves one picture: the provider draws it (on the thread that queues the task), then it is
 * written as "IMG_yyyyMMdd_HHmmss.format" into outputDir (null: the save folder from the
 * settings) and handed to the media scanner.
 */
public class SaveTask {

    private final BitmapProvider provider;
    private final String outputDir;
    private final String format;
    private Bitmap bitmap;
    private String savedPath;

    public SaveTask(BitmapProvider provider, String outputDir, String format) {
        this.provider = provider;
        this.outputDir = outputDir;
        String asked = TextUtils.isEmpty(format) ? ImageFormats.FORMATS[0] : format;
        // The file takes the format chosen in the settings (PNG, JPG or WEBP); a picture asked for
        // as PNG (it keeps transparency) is not turned into a JPEG.
        String chosen = ImageFormats.fromSetting(AppSettings.getInstance().getExportFormat());
        this.format = ImageFormats.isJpeg(chosen) && !ImageFormats.isJpeg(asked) ? asked : chosen;
    }

    /** Draws the picture; SaveManager calls it when the task is queued. */
    void prepare() {
        bitmap = provider == null ? null : provider.createBitmap();
    }

    private File resolveDir() {
        String dir = outputDir;
        if (TextUtils.isEmpty(dir)) {
            dir = AppSettings.getInstance().getStoragePath();
        }
        File folder = TextUtils.isEmpty(dir) ? null : new File(dir);
        if (folder != null && (folder.isDirectory() || folder.mkdirs())) {
            return folder;
        }
        // The chosen folder cannot be written: fall back to the app's own pictures folder.
        Context context = AppHolder.getInstance().getContext();
        File fallback = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : context.getExternalFilesDir("Pictures");
        if (fallback == null) {
            fallback = context.getFilesDir();
        }
        fallback.mkdirs();
        return fallback;
    }

    /** Writes the picture; returns the saved path or null. Runs on the save thread. */
    String save() {
        if (bitmap == null) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + "." + format;
        File file = new File(resolveDir(), name);
        int index = 1;
        while (file.exists()) {
            file = new File(file.getParentFile(), name.replace("." + format, "_" + index++ + "." + format));
        }
        Bitmap.CompressFormat compressFormat = ImageFormats.isJpeg(format) ? Bitmap.CompressFormat.JPEG
                : ImageFormats.isWebp(format) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
        boolean saved = BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), compressFormat, true);
        bitmap = null;
        if (!saved) {
            file.delete();
            return null;
        }
        savedPath = file.getAbsolutePath();
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            MediaScannerConnection.scanFile(context, new String[]{savedPath},
                    new String[]{ImageFormats.getMimeType(format)}, null);
        }
        return savedPath;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public String getFormat() {
        return format;
    }
}
