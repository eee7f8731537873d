/*
 * Fills AnnotationActivity's shared fields after its view is posted. If the photo has a thumbnail,
 * the loader decodes it and takes its DPI. It also restores the background and puts the earlier
 * annotation text back, placing the cursor at the end and opening the keyboard after 300 ms.
 * Otherwise it takes the bitmap from CurrentPhotoManager. Both paths then set the DPI label and
 * install the length filter. The filter goes in after the old text is set, so that text does not
 * pass through it.
 */
package com.prisario.idphoto.activity;

import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.KeyboardUtils;
import com.lb.library.MainHandler;

public class BitmapLoader implements Runnable {
    private final AnnotationActivity annotationActivity;

    public BitmapLoader(AnnotationActivity annotationActivity) {
        this.annotationActivity = annotationActivity;
    }

    @Override
    public void run() {
        if (annotationActivity.mIDPhotoParams.getPhoto() != null && !TextUtils.isEmpty(annotationActivity.mIDPhotoParams.getPhoto().getThumbnailPath())) {
            annotationActivity.mOriginBitmap = BitmapFactory.decodeFile(annotationActivity.mIDPhotoParams.getPhoto().getThumbnailPath());
            if (annotationActivity.mOriginBitmap == null) {
                annotationActivity.finish();
            }
            annotationActivity.dpi = annotationActivity.mIDPhotoParams.getPhoto().getDpi();
            String bgColor = annotationActivity.mIDPhotoParams.getPhoto().getOriginalPath();
            int sizeType = annotationActivity.mIDPhotoParams.getPhoto().getSizeType();
            float offsetX = annotationActivity.mIDPhotoParams.getPhoto().getOffsetX();
            // The background is restored when the stored value is non-empty or offsetX is
            // positive. A value that parses as an int is a solid colour. On NumberFormatException,
            // the value is read as JSON into a ColorEntity for a gradient instead.
            if (!TextUtils.isEmpty(bgColor) || offsetX > 0) {
                //颜色字符串
                try {
                    int color = Integer.parseInt(bgColor);
                    annotationActivity.mAnnotationView.setBitmap(annotationActivity.mOriginBitmap, color, sizeType, offsetX);
                } catch (NumberFormatException ne) {
                    //需要转成颜色渐变
                    ColorEntity colorEntity = new Gson().fromJson(bgColor, ColorEntity.class);
                    annotationActivity.mAnnotationView.setBitmap(annotationActivity.mOriginBitmap, colorEntity, sizeType, offsetX);
                }
            } else {
                annotationActivity.mAnnotationView.setBitmap(annotationActivity.mOriginBitmap);
            }
            // Posted so updateBitmap runs in a later message than setBitmap.
            annotationActivity.mAnnotationView.post(() -> annotationActivity.mAnnotationView.updateBitmap(annotationActivity.mIDPhotoParams.getPhoto().getThumbnailPath()));
            MainHandler.getInstance().postDelayed(() -> KeyboardUtils.showKeyboard(annotationActivity.mEditText, annotationActivity), 300);
            annotationActivity.mEditText.setText(annotationActivity.mIDPhotoParams.getPhoto().getCutoutPath());
            // Puts the cursor after the restored text.
            Selection.setSelection(annotationActivity.mEditText.getText(), annotationActivity.mEditText.length());
        } else {
            annotationActivity.mOriginBitmap = CurrentPhotoManager.getInstance().getBitmap();
            if (annotationActivity.mOriginBitmap == null) {
                annotationActivity.finish();
            }
            annotationActivity.mAnnotationView.setBitmap(annotationActivity.mOriginBitmap);
        }
        annotationActivity.mDPIBtn.setText(String.valueOf(annotationActivity.dpi) + "dpi");
        annotationActivity.setMaxLengthFilter(annotationActivity.mEditText);
    }
}
