/*
 * Applies the template background bitmap loaded by TemplateBgLoadTask to the edit view on the UI
 * thread, then redraws. Unlike the custom tasks, it restores no crop info.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

public class TemplateBgApplyTask implements Runnable {
    private final TemplateBgLoadTask loadTask;
    private final Bitmap bitmap;

    public TemplateBgApplyTask(TemplateBgLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loadTask.activity.cutoutEditView.setTemplatesImageBg(bitmap, loadTask.info.imagePath);
        loadTask.activity.cutoutEditView.invalidate();
    }
}
