/*
 * Runs on the UI thread once CustomBgLoadTask has fetched a custom background. It applies the
 * bitmap with its image path to the shared edit view, then restores the saved crop info.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

public class CustomBgApplyTask implements Runnable {
    private final CustomBgLoadTask loadTask;
    private final Bitmap bitmap;

    public CustomBgApplyTask(CustomBgLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loadTask.activity.cutoutEditView.setCustomImageBg(bitmap, loadTask.info.imagePath);
        loadTask.activity.cutoutEditView.setCropInfo(loadTask.info.cropInfo);
    }
}
