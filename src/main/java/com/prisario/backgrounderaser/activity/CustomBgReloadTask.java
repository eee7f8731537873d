/*
 * Redo counterpart of CustomBgLoadTask. On an executor thread it loads the new background's image
 * path through Glide, capped at 720x720, and waits for it with get(). It then hands the bitmap to
 * CustomBgReloadApplyTask on the UI thread.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import history.BackgroundParams;

public class CustomBgReloadTask implements Runnable {
    protected final CutoutEditorActivity activity;
    protected final BackgroundParams.BackgroundInfo info;

    public CustomBgReloadTask(CutoutEditorActivity activity, BackgroundParams.BackgroundInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            final Bitmap bitmap = Glide.with(activity).asBitmap().load(info.imagePath)
                    .override(720, 720).submit().get();
            activity.runOnUiThread(new CustomBgReloadApplyTask(this, bitmap));
        } catch (ExecutionException | InterruptedException e) {
            // On failure nothing is posted, and the background stays unchanged.
            e.printStackTrace();
        }
    }
}
