/*
 * Renders each photo of a multi-fit layout onto its own square bitmap and saves it as a separate
 * image. Each canvas gets a base fill, a background, an optional shadow, the photo, an optional
 * border and an optional frame. The background is either the layout's custom one or a pixelated
 * copy of the photo. The result is then compressed into a MediaStore row or a plain file. Progress
 * goes to callback on the main handler, and the listener receives the saved paths. Glide loads
 * block here, so run must be called off the main thread.
 */
package com.prisario.photoeditor.manager.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.BitmapPixelator;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.AppHolder;
import com.lb.library.MainHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

import repository.PhotoRepository;
import media.PhotoFinder;

public class PhotoSaveTask extends PhotoSaveTask2 {

    private List<MultiFitPhoto> photos;
    private MultiFitConfigure layoutConfig;
    private Context context;
    private String saveDir;
    public PhotoSaveTask(List<MultiFitPhoto> photos, String saveDir, MultiFitConfigure layoutConfig) {
        this.photos = photos;
        this.saveDir = saveDir;
        this.layoutConfig = layoutConfig;
        context = AppHolder.getInstance().getContext();
    }

    private void reportProgress(final int progress) {
        this.progress = progress;
        if (callback != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgressChanged(progress);
                }
            });
        }
    }

    /**
     * callback is cleared inside the posted runnable, after onSaveTaskEnd, so the end event is
     * delivered before the reference is dropped.
     */
    private void finishTask() {
        reportProgress(100);
        if (callback != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveTaskEnd();
                    callback = null;
                }
            });
        }
    }

    @Override
    public void run() {
        String state = Environment.getExternalStorageState();
        // With storage not mounted, the task ends at once: nothing is refreshed and the save
        // listener is never called.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        reportProgress(0);

        int exportSize = AppSettings.getInstance().getExportSizeLarge();
        Bitmap bmpCanvas = null;
        Canvas canvas = null;
        // Kept across photos; cleared only once a photo has been drawn
        Object bgResource = null;
        for (int i = 0; i < photos.size(); ++i) {
            // Cancellation is checked once per photo, before drawing. Photos saved so far stay,
            // but the repository is not refreshed and the listener is not called.
            if (cancelToken.isCancelled()) {
                finishTask();
                return;
            }
            MultiFitPhoto item = photos.get(i);
            String mimeType = PhotoFinder.getMimeType(item.getPhoto().getData());
            // A new ARGB_8888 bitmap is made for every photo at four bytes per pixel; for example,
            // an export size of 2048 needs 2048 x 2048 x 4 bytes, 16 MiB.
            bmpCanvas = Bitmap.createBitmap(exportSize, exportSize, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmpCanvas);
            // Every type except MIME_TYPES[2] gets a white base; for that type, the new bitmap's
            // transparent pixels stay under the background.
            if (!mimeType.equals(PhotoFinder.MIME_TYPES[2])) {
                canvas.drawColor(Color.WHITE);
            }
            if (layoutConfig.isCustomBackground()) {
                bgResource = layoutConfig.getBackground();
            } else {
                // The default background is the same photo, loaded with a 560 by 560 target and
                // pixelated with 25 times the blur level, e.g. level 4 gives 100. A failed load is
                // only printed.
                try {
                    Bitmap bitmap = Glide.with(context)
                            .asBitmap()
                            .override(560, 560)
                            .load(item.getRealPath()).submit().get();
                    bgResource = BitmapPixelator.pixelate(bitmap, 25 * layoutConfig.getBlurLevel());
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // With no background (a failed pixelated load and nothing kept from an earlier photo),
            // the photo is skipped entirely: it is not drawn, saved or counted in progress.
            if (bgResource != null) {
                // An Integer fills a color, a Drawable is stretched to the canvas, a Shader fills
                // a full rectangle, and a Bitmap is placed by the background matrix. Any other
                // object draws nothing.
                if (bgResource instanceof Integer) {
                    canvas.drawColor((int) bgResource);
                } else if (bgResource instanceof Drawable) {
                    Drawable drawable = (Drawable) bgResource;
                    drawable.setBounds(0, 0, exportSize, exportSize);
                    drawable.draw(canvas);
                } else if (bgResource instanceof Shader) {
                    Shader shader = (Shader) bgResource;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setShader(shader);
                    canvas.drawRect(0, 0, exportSize, exportSize, paint);
                } else if (bgResource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) bgResource;
                    Matrix transform = layoutConfig.getBackgroundMatrix(bitmap, exportSize, exportSize);
                    canvas.drawBitmap(bitmap, transform, null);
                }

                Bitmap bitmap = null;
                try {
                    // Loaded with the item's own transformation and a target of half the export
                    // size by 1; getPhotoMatrix then places the result on the canvas.
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(item.getRealPath())
                            .override(exportSize / 2, 1)
                            .transform(item.getTransformation())
                            .submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    Matrix transform = layoutConfig.getPhotoMatrix(bitmap, exportSize, exportSize);
                    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    transform.mapRect(rect);
                    // The shadow needs both a positive radius and a positive alpha. It is drawn
                    // before the photo, so the photo covers it and it shows around the edges.
                    // Alpha 0 to 100 maps to 0 to 255: 50 gives 127.
                    if (layoutConfig.getShadowRadius() > 0 && layoutConfig.getShadowAlpha() > 0) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        int color = layoutConfig.getShadowColor();
                        paint.setColor(ColorUtils.setAlphaComponent(color, (int) (layoutConfig.getShadowAlpha() / 100f * 255)));
                        paint.setMaskFilter(new BlurMaskFilter(layoutConfig.getShadowRadius(), BlurMaskFilter.Blur.SOLID));
                        canvas.drawRect(rect, paint);
                    }
                    canvas.drawBitmap(bitmap, transform, null);

                    int strokeLevel = layoutConfig.getBorderWidth();
                    if (strokeLevel > 0) {
                        // Export size over 20, scaled by the level as a percent and truncated:
                        // size 2000 at level 50 gives 100 x 50 / 100 = 50. Insetting by half the
                        // width keeps the stroke inside the photo.
                        float strokeSize = (int) (exportSize /20.f *strokeLevel /100);
                        rect.inset(strokeSize /2, strokeSize /2);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(layoutConfig.getBorderColor());
                        paint.setStrokeWidth(strokeSize);
                        canvas.drawRect(rect, paint);
                    }
                    if (layoutConfig.getFrame() != null) {
                        // A nonzero frame color draws a plain outline on the canvas edge with a
                        // stroke one sixteenth of the export size, e.g. 100 for 1600.
                        if (layoutConfig.getFrame().getColor() != 0) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setStroke(exportSize /16, layoutConfig.getFrame().getColor());
                            drawable.setBounds(0, 0, exportSize, exportSize);
                            drawable.draw(canvas);
                        } else {
                            Drawable drawable = FrameHelper.getFrameDrawable(context, layoutConfig.getFrame());
                            int[] size = FrameHelper.getFrameSize(context, layoutConfig.getFrame());
                            float maxSize = exportSize;
                            // The first min argument is always 1, so ratio becomes the frame
                            // image's larger side. The drawable is given square bounds of that
                            // side, and the canvas is scaled by exportSize over that side so the
                            // frame fills the canvas. For example, a 1200 by 800 frame at size
                            // 2400 gives bounds of 1200 and a scale of 2.
                            float ratio = Math.min(maxSize / maxSize, ((float) size[0]) / size[1]);
                            if (ratio < 1) {
                                ratio = ((float) size[1]);
                            } else {
                                ratio = ((float) size[0]);
                            }
                            ratio /= maxSize;
                            int newSize = (int) ((ratio * maxSize) + 0.5f);
                            drawable.setBounds(0, 0, newSize, newSize);
                            canvas.save();
                            ratio = 1 / ratio;
                            canvas.scale(ratio, ratio);
                            drawable.draw(canvas);
                            canvas.restore();
                        }
                    }

                    SaveAttributes info = PhotoSaveUtils.createSaveInfo(context, bmpCanvas, saveDir, mimeType, String.valueOf(i));
                    // On API 30 and above without full storage access, the image goes through
                    // MediaStore; otherwise it is written to the file path directly.
                    SaveOutput output = Build.VERSION.SDK_INT >= 30 && !PhotoSaveUtils.hasFullStorageAccess()
                            ? new MediaStoreOutput(info)
                            : new FileOutput(info);

                    OutputStream os = null;
                    boolean success = false;
                    try {
                        // A null stream counts as a failure. finish runs in every case, even after
                        // an IOException, to close the stream and keep or discard the output.
                        os = output.openOutputStream();
                        if (os != null) {
                            // MIME_TYPES[0] and [1] are saved as JPEG and every other type as PNG;
                            // the quality value of 100 has no effect on PNG.
                            bmpCanvas.compress(mimeType.equals(PhotoFinder.MIME_TYPES[0]) || mimeType.equals(PhotoFinder.MIME_TYPES[1])
                                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, os);
                            success = true;
                        }
                    }catch (IOException exception) {
                        exception.printStackTrace();
                        success = false;
                    }finally {
                        output.finish(os, success);
                    }

                    if (success) {
                        savedPaths.add(info.getAbsolutePath());
                    }
                    // Progress comes from the photo's index: the second of three reports (int)(2 x
                    // 100 / 3) = 66.
                    reportProgress((int) ((i + 1) * 100f / photos.size()));
                    bgResource = null;
                }
            }
        }

        PhotoRepository.getInstance().refresh();

        if (saveListener != null) {
            // Called on this worker thread, once, and then dropped.
            saveListener.onSaved(savedPaths);
            saveListener = null;
        }
        finishTask();
    }
}
