/*
 * UI-thread step of redoing a template background: it sets the bitmap from TemplateBgReloadTask
 * with its image path on the edit view and redraws.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

public class TemplateBgReloadApplyTask implements Runnable {
    private final TemplateBgReloadTask reloadTask;
    private final Bitmap bitmap;

    public TemplateBgReloadApplyTask(TemplateBgReloadTask reloadTask, Bitmap bitmap) {
        this.reloadTask = reloadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        reloadTask.activity.cutoutEditView.setTemplatesImageBg(bitmap, reloadTask.info.imagePath);
        reloadTask.activity.cutoutEditView.invalidate();
    }
}
