/*
 * Redo counterpart of TemplateBgLoadTask. It loads the new template image path with Glide on an
 * executor thread, without a size cap, and blocks until it is decoded. It then posts
 * TemplateBgReloadApplyTask to the UI thread.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import history.BackgroundParams;

public class TemplateBgReloadTask implements Runnable {
    protected final CutoutEditorActivity activity;
    protected final BackgroundParams.BackgroundInfo info;

    public TemplateBgReloadTask(CutoutEditorActivity activity, BackgroundParams.BackgroundInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = Glide.with(activity).asBitmap().load(info.imagePath).submit().get();
            activity.runOnUiThread(new TemplateBgReloadApplyTask(this, bitmap));
        } catch (ExecutionException | InterruptedException e) {
            // On failure only the trace is printed, and no background change is applied.
            e.printStackTrace();
        }
    }
}
