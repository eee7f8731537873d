/*
 * Worker-thread half of undoing to a custom image background. It loads info.imagePath through
 * Glide, capped at 720x720, and blocks on get() until the bitmap is ready. It then posts a
 * CustomBgApplyTask carrying this task and the bitmap to the activity's UI thread.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import history.BackgroundParams;

public class CustomBgLoadTask implements Runnable {
    protected final CutoutEditorActivity activity;
    protected final BackgroundParams.BackgroundInfo info;

    public CustomBgLoadTask(CutoutEditorActivity activity, BackgroundParams.BackgroundInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = Glide.with(activity).asBitmap().load(info.imagePath)
                    .override(720, 720).submit().get();
            activity.runOnUiThread(new CustomBgApplyTask(this, bitmap));
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted load only prints the trace, so the view keeps its current
            // background.
            e.printStackTrace();
        }
    }
}
