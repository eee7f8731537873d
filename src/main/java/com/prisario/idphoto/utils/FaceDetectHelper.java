package com.prisario.idphoto.utils;

import android.graphics.Bitmap;

import face.FaceEngine;

/** Face checks of the ID-photo screens: an ID photo shows exactly one face. */
public final class FaceDetectHelper {
    private FaceDetectHelper() {
    }

    public static boolean detectFace(Bitmap bitmap) {
        return countFaces(bitmap) == 1;
    }

    public static int countFaces(Bitmap bitmap) {
        return bitmap == null ? 0 : FaceEngine.countFaces(bitmap);
    }
}
