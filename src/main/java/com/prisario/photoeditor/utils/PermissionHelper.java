package com.prisario.photoeditor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.PermissionCallback;

/**
 * Permissions of the ID-photo screens: the camera, and the pictures (READ_MEDIA_IMAGES from
 * Android 13 on, storage before). Answers come to the activity's onRequestPermissionsResult;
 * a request made with a {@link PermissionCallback} also tells it (see
 * {@link #onRequestPermissionsResult}).
 */
public class PermissionHelper {
    /** Type of {@link #needPermissionTips}: the pictures. */
    public static final int TYPE_IMAGES = 1;
    private static final SparseArray<PermissionCallback> CALLBACKS = new SparseArray<>();

    protected PermissionHelper() {
    }

    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** What taking an ID photo needs: the camera. */
    public static boolean hasPermissions(Context context) {
        return hasCameraPermission(context);
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        requestCameraPermission(activity, requestCode);
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, storagePermission());
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()}, requestCode);
    }

    /**
     * True when the user shared only some pictures with the app (Android 14's partial access), so
     * a tip may offer to share more.
     */
    public static boolean needPermissionTips(Context context, int type) {
        return type == TYPE_IMAGES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !granted(context, Manifest.permission.READ_MEDIA_IMAGES)
                && granted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** Asks again for access to the pictures; the callback hears when the answer came. */
    public static void requestPermissions(Activity activity, int requestCode, int type, PermissionCallback callback) {
        CALLBACKS.put(requestCode, callback);
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}
                : new String[]{storagePermission()};
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Passes an answer on to the callback its request was made with, if any. */
    public static void onRequestPermissionsResult(int requestCode) {
        PermissionCallback callback = CALLBACKS.get(requestCode);
        if (callback != null) {
            CALLBACKS.remove(requestCode);
            callback.onRequestPermissionsResult();
        }
    }
}
