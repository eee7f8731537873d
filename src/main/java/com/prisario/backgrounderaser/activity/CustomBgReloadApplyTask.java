/*
 * UI-thread step of redoing a custom background. It sets the bitmap loaded by CustomBgReloadTask,
 * with its image path, on the edit view and reapplies the saved crop info.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

public class CustomBgReloadApplyTask implements Runnable {
    private final CustomBgReloadTask reloadTask;
    private final Bitmap bitmap;

    public CustomBgReloadApplyTask(CustomBgReloadTask reloadTask, Bitmap bitmap) {
        this.reloadTask = reloadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        reloadTask.activity.cutoutEditView.setCustomImageBg(bitmap, reloadTask.info.imagePath);
        reloadTask.activity.cutoutEditView.setCropInfo(reloadTask.info.cropInfo);
    }
}
