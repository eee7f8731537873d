/*
 * Renders a View into an ARGB_8888 bitmap on whatever thread runs it, writes that bitmap through a
 * storage-specific SaveOutput, and reports progress to the callback on the main thread. run()
 * moves progress through 0, 20, 60 and 95, then ends in finishSave, which sets 100 and fires
 * onSaveTaskEnd. It does so whether the save worked, was cancelled or found storage unmounted. A
 * successful write adds the path to savedPaths, refreshes PhotoRepository and calls saveListener
 * directly on the running thread, not through the main handler.
 */
package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.lb.library.AppHolder;
import com.lb.library.MainHandler;
import repository.PhotoRepository;
import media.PhotoFinder;
import format.ImageFormats;

import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaveTask extends PhotoSaveTask2 {

    private Context context;
    private View view;
    private int width;
    private int height;
    private float scale;
    private String path;
    private String format;

    public BitmapSaveTask(View view, int width, int height, float scale, String path, String format) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.path = path;
        this.format = format;
        this.context = AppHolder.getInstance().getContext();
    }

    /**
     * The progress field is set at once on the calling thread. The callback is posted to the main
     * thread with the value captured at call time.
     */
    private void updateProgress(final int value) {
        this.progress = value;
        if (callback != null) {
            MainHandler.getInstance().post(new Runnable() {
                public void run() {
                    callback.onProgressChanged(value);
                }
            });
        }
    }

    private void finishSave() {
        updateProgress(100);
        if (null != callback) {
            MainHandler.getInstance().post(new Runnable() {
                public void run() {
                    callback.onSaveTaskEnd();
                    // Dropping the callback once the end is reported means this task delivers no
                    // further progress updates to it.
                    callback = null;
                }
            });
        }
    }

    @Override
    public void run() {
        // Without mounted external storage nothing is drawn or written, but progress still jumps
        // to 100 and the end is reported, so waiting UI can finish.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishSave();
            return;
        }

        updateProgress(0);
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        updateProgress(20);
        Canvas canvas = new Canvas(createBitmap);
        if (!format.equals(PhotoFinder.extensions[2])) {
            // As an ARGB int, -1 is opaque white, so formats other than extensions[2] get a white
            // background instead of transparent pixels.
            canvas.drawColor(-1);
        }
        // Scaling before draw multiplies the view's coordinates: with scale 2, a point the view
        // draws at (10, 5) lands at (20, 10) in the bitmap.
        canvas.scale(scale, scale);
        this.view.draw(canvas);
        // A cancel during drawing skips writing entirely, and finishSave still reports the end.
        if (cancelToken.isCancelled()) {
            finishSave();
            return;
        }

        updateProgress(60);
        SaveAttributes saveInfo = PhotoSaveUtils.createSaveInfo(context, createBitmap, path, format, null);
        SaveOutput output;
        // On API 30+ without legacy or all-files access the image goes through MediaStore;
        // otherwise it is written to the absolute path.
        if (Build.VERSION.SDK_INT >= 30 && !PhotoSaveUtils.hasFullStorageAccess()) {
            output = new MediaStoreOutput(saveInfo);
        } else {
            output = new FileOutput(saveInfo);
        }

        boolean compress = false;
        OutputStream os = null;
        try {
            os = output.openStream();
            if (os != null) {
                // i1 is 0 for extensions[0] or [1], which map to JPEG. Anything else is WebP when
                // ImageFormats says so, and PNG otherwise. Quality 100 is passed for all three.
                int i1 = format.equals(PhotoFinder.extensions[0]) || format.equals(PhotoFinder.extensions[1])
                        ? 0 : 1;
                Bitmap.CompressFormat compressFormat = i1 == 0 ? Bitmap.CompressFormat.JPEG
                        : ImageFormats.isWebp(format) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
                boolean written = createBitmap.compress(compressFormat, 100, os);
                // A failed compression, or a cancel during it, counts as not saved, so close receives false.
                compress = written && !cancelToken.isCancelled();
            }
            updateProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close runs on every path, including a thrown IOException or a null stream, and
            // receives whether the bitmap was fully written.
            output.close(os, compress);
        }

        // savedPaths, the repository refresh and the listener are reached only after a completed,
        // uncancelled write.
        if (compress) {
            savedPaths.add(saveInfo.getAbsolutePath());
            PhotoRepository.getInstance().refresh();

            if (saveListener != null) {
                saveListener.onSaveFinished(savedPaths);
                saveListener = null;
            }
        }

        finishSave();
    }
}
