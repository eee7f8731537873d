/*
 * Runs on TaskExecutor. It chooses an output path from the activity's openType, writes the bitmap
 * there as PNG, and posts SaveResultTask to the UI thread with that path. Sticker saves are scaled
 * through BitmapUtil.scaleBitmap with 300x300 first.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

import java.io.File;

import storage.CacheDirUtil;

import util.BitmapUtil;

public class SaveBitmapTask implements Runnable {
    public final CutoutActivity activity;
    public final Bitmap bitmap;
    public final ShapeEntity entity;
    public final float[] matrixValues;

    public SaveBitmapTask(CutoutActivity activity, Bitmap bitmap, ShapeEntity entity, float[] matrixValues) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.entity = entity;
        this.matrixValues = matrixValues;
    }

    @Override
    public void run() {
        String outPath;
        // Types 0 and 1 write a timestamped temp file in the Cutout_Edit cache, and type 2 writes
        // to PhotoEditorActivity's output file. Any other type goes to a timestamp-named file in
        // CustomSticker, creating the directory if needed.
        if (activity.openType == 0 || activity.openType == 1) {
            String fileName = "cutout_edit" + System.currentTimeMillis() + ".tmp";
            outPath = CacheDirUtil.getDir("Cutout_Edit").concat(File.separator).concat(fileName);
        } else if (activity.openType == 2) {
            outPath = PhotoEditorActivity.getOutputFile().getAbsolutePath();
        } else {
            String fileName = String.valueOf(System.currentTimeMillis());
            File outputFile = new File(CacheDirUtil.getDir("CustomSticker"), fileName);
            File parentFile = outputFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outPath = outputFile.getPath();
        }
        BitmapUtil.saveBitmap(activity.openType == 3
                ? BitmapUtil.scaleBitmap(bitmap, 300, 300) : bitmap, outPath, Bitmap.CompressFormat.PNG, false);
        activity.runOnUiThread(new SaveResultTask(this, outPath));
    }
}
