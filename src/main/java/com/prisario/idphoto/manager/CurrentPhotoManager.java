package com.prisario.idphoto.manager;

import android.graphics.Bitmap;

import com.lb.library.AppHolder;

import java.io.File;

/**
 * The photo the ID-photo screens work on, handed from screen to screen: the picked or taken photo
 * (source), its cutout (the subject with the background cleared) and the crop the adjust screen
 * made. {@link #getBitmap} is the latest of them.
 */
public class CurrentPhotoManager {
    private static final CurrentPhotoManager INSTANCE = new CurrentPhotoManager();

    private Bitmap sourceBitmap;
    private Bitmap segmentedBitmap;
    private Bitmap cropResult;
    private String sourcePath;

    public static CurrentPhotoManager getInstance() {
        return INSTANCE;
    }

    /** The crop if one was made, else the cutout, else the source photo. */
    public synchronized Bitmap getBitmap() {
        if (cropResult != null) {
            return cropResult;
        }
        return segmentedBitmap != null ? segmentedBitmap : sourceBitmap;
    }

    public synchronized Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /** The photo the background screen starts from: as {@link #getBitmap()}. */
    public Bitmap getPhotoBitmap() {
        return getBitmap();
    }

    public synchronized Bitmap getCutoutBitmap() {
        return segmentedBitmap;
    }

    /** A new photo: its cutout and crop are dropped. */
    public synchronized void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        segmentedBitmap = null;
        cropResult = null;
    }

    public synchronized void setSegmentedBitmap(Bitmap bitmap) {
        segmentedBitmap = bitmap;
        cropResult = null;
    }

    public void setSegmentBitmap(Bitmap bitmap) {
        setSegmentedBitmap(bitmap);
    }

    /** The cutout screen's result becomes the photo's cutout. */
    public void save(Bitmap bitmap) {
        setSegmentedBitmap(bitmap);
    }

    public synchronized void setCropResult(Bitmap bitmap) {
        cropResult = bitmap;
    }

    public synchronized void setSourcePath(String path) {
        sourcePath = path;
    }

    public void setPhotoPath(String path) {
        setSourcePath(path);
    }

    /** Drops the crop: the adjust screen crops the cutout again when it is next shown. */
    public synchronized void clear() {
        cropResult = null;
    }

    /** The app's folder of that name (made if missing) for the ID photo's own files. */
    public String getDirectory(String name) {
        File dir = new File(AppHolder.getInstance().getContext().getFilesDir(), "IDPhoto" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
