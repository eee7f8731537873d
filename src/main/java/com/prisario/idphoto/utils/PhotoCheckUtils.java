package com.prisario.idphoto.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lb.library.ToastUtils;
import com.prisario.photoeditor.entity.Photo;

import photo.editor.background.eraser.R;

/** Checks a picked picture before it is used; a picture that cannot be read is refused with a toast. */
public final class PhotoCheckUtils {
    private PhotoCheckUtils() {
    }

    public static boolean checkPhoto(Context context, Photo photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (photo != null && photo.getData() != null) {
            BitmapFactory.decodeFile(photo.getData(), options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            ToastUtils.showToastRes(context, R.string.photo_not_found);
            return false;
        }
        return true;
    }
}
