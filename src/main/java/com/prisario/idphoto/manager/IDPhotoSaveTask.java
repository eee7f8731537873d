package com.prisario.idphoto.manager;

import util.BitmapUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lb.library.AppHolder;
import com.lb.library.MainHandler;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.photoeditor.manager.save.FileOutput;
import com.prisario.photoeditor.manager.save.PhotoSaveTask2;
import com.prisario.photoeditor.manager.save.PhotoSaveUtils;
import com.prisario.photoeditor.manager.save.SaveAttributes;
import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.utils.color.ColorEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves one ID photo picture (the editor's, the background screen's, the annotation's or the print
 * sheet's): the subclass draws it, this writes it in the photo's format (its extraInfo, "jpg" when
 * none) to the app's save folder and fills the photo's record (file, time, format). A subclass
 * that also gives the subject without background has it kept as the photo's thumbnail, which the
 * background and annotation screens edit again. Progress runs 0, 30, 80, 100 on the main thread.
 */
public abstract class IDPhotoSaveTask extends PhotoSaveTask2 {

    protected IDPhoto photo;

    public void setPhoto(IDPhoto photo) {
        this.photo = photo;
    }

    public IDPhoto getPhoto() {
        return photo;
    }

    @Override
    public Object getResultPhoto() {
        return photo;
    }

    /** The picture to save, at its output size. */
    protected abstract Bitmap createBitmap();

    /** The subject without background or border, kept to edit the photo again; null for none. */
    protected Bitmap createThumbnail() {
        return null;
    }

    /** Runs after the picture and the thumbnail are written. */
    protected void onSaved(String path) {
    }

    /** Fills width x height with the gradient when there is one, else the colour or drawable. */
    protected static void drawBackground(Canvas canvas, int width, int height, Object background, ColorEntity colorEntity) {
        if (colorEntity != null) {
            Drawable drawable = colorEntity.getGradientType() == 0
                    ? GradientUtils.createLinearDrawable(colorEntity.getColors(), colorEntity.getOrientation())
                    : GradientUtils.createRadialDrawable(colorEntity.getColors(), Math.max(width, height));
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, width, height);
            ((Drawable) background).draw(canvas);
        }
    }

    /** The photo's border inside width x height: its colour, as wide as its share of the shorter side. */
    protected void drawBorder(Canvas canvas, int width, int height) {
        float border = photo == null ? 0 : photo.getBorderPercent() * Math.min(width, height);
        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(photo.getBorderColor());
            RectF rect = new RectF(0, 0, width, height);
            rect.inset(border / 2, border / 2);
            canvas.drawRect(rect, borderPaint);
        }
    }

    @Override
    public void run() {
        updateProgress(0);
        Bitmap bitmap = createBitmap();
        updateProgress(30);
        if (bitmap != null && !cancelToken.isCancelled()) {
            String format = photo == null || TextUtils.isEmpty(photo.getExtraInfo()) ? "jpg" : photo.getExtraInfo();
            SaveAttributes attributes = PhotoSaveUtils.createSaveInfo(AppHolder.getInstance().getContext(), bitmap, null, format, "IDPhoto");
            FileOutput output = new FileOutput(attributes);
            boolean saved = false;
            OutputStream os = null;
            try {
                os = output.openOutputStream();
                saved = bitmap.compress(isJpeg(format) ? Bitmap.CompressFormat.JPEG
                        : "webp".equals(format) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG, 100, os);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                output.close(os, saved);
            }
            updateProgress(80);
            if (saved) {
                String path = attributes.getAbsolutePath();
                savedPaths.add(path);
                if (photo != null) {
                    photo.setFilePath(path);
                    photo.setExtraInfo(format);
                    photo.setCreateTime(attributes.getDateAdded());
                    photo.setUpdateTime(attributes.getDateAdded());
                    Bitmap thumbnail = createThumbnail();
                    if (thumbnail != null) {
                        photo.setThumbnailPath(saveThumbnail(thumbnail, new File(path).getName()));
                    }
                }
                onSaved(path);
            }
        }
        progress = 100;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgressChanged(100);
                    callback.onSaveTaskEnd();
                    callback = null;
                }
            }
        });
    }

    private static boolean isJpeg(String format) {
        return "jpg".equals(format) || "jpeg".equals(format);
    }

    /** Writes the thumbnail as a PNG (it keeps its transparency) in the app's own folder. */
    private static String saveThumbnail(Bitmap thumbnail, String name) {
        int dot = name.lastIndexOf('.');
        File file = new File(CurrentPhotoManager.getInstance().getDirectory("Thumbnail"),
                (dot > 0 ? name.substring(0, dot) : name) + ".png");
        return BitmapUtil.save(thumbnail, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
    }

    private void updateProgress(final int value) {
        progress = Math.min(value, 99);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgressChanged(value);
                }
            }
        });
    }
}
