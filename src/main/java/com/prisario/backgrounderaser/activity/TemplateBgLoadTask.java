/*
 * Undo step for a template image background. On a worker thread it loads info.imagePath with
 * Glide, without the 720x720 cap the custom tasks use, and waits for it with get(). It then passes
 * the bitmap to TemplateBgApplyTask on the UI thread.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import history.BackgroundParams;

public class TemplateBgLoadTask implements Runnable {
    protected final CutoutEditorActivity activity;
    protected final BackgroundParams.BackgroundInfo info;

    public TemplateBgLoadTask(CutoutEditorActivity activity, BackgroundParams.BackgroundInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = Glide.with(activity).asBitmap().load(info.imagePath).submit().get();
            activity.runOnUiThread(new TemplateBgApplyTask(this, bitmap));
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted load leaves the background as it was.
            e.printStackTrace();
        }
    }
}
