/*
 * Starts the photo flows of the editor: the crop and mosaic screens, the Google Photos picker and
 * the camera. openCamera records, in the shared lastCapturedPhoto, the file it asks the camera to
 * write. copyLastCapturedPhoto returns a separate copy of those fields, so it returns null until
 * the camera has been opened once. Picker results return to the calling activity under request
 * code 53 and camera results under 16.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.entity.Photo;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.util.Date;

import photo.editor.background.eraser.R;

public class PhotoIntentUtils {

    /**
     * One object reused for every capture: each openCamera call overwrites its fields.
     */
    private static Photo lastCapturedPhoto;

    public static void openCrop(Activity activity, int requestCode, String path, CropConfig config) {
        CropActivity.openActivity(activity, requestCode, path, config);
    }

    public static void openCropFromFragment(Fragment fragment, int requestCode, String path, CropConfig config) {
        CropActivity.openActivity(fragment, requestCode, path, config);
    }

    /**
     * Copies the five fields into a new Photo, so a later capture that rewrites lastCapturedPhoto
     * does not change the copy.
     */
    public static Photo copyLastCapturedPhoto() {
        if (lastCapturedPhoto == null) {
            return null;
        }
        Photo photo = new Photo();
        photo.setData(lastCapturedPhoto.getData());
        photo.setDateTaken(lastCapturedPhoto.getDateTaken());
        photo.setLastModify(lastCapturedPhoto.getLastModify());
        photo.setBucketId(lastCapturedPhoto.getBucketId());
        photo.setBucketName(lastCapturedPhoto.getBucketName());
        return photo;
    }

    public static void openMosaic(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, MosaicActivity.class);
        // MosaicActivity reads the image path from the MOSAIC_PATH extra.
        intent.putExtra("MOSAIC_PATH", path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickPhotoFromGoogle(Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.PICK",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Targets the Google Photos picker by component. If that app is missing,
            // startActivityForResult throws and the catch shows the p_no_app toast instead.
            intent.setClassName("com.google.android.apps.photos",
                    "com.google.android.apps.photos.picker.external.ExternalPickerActivity");
            activity.startActivityForResult(intent, 53);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, activity.getString(R.string.p_no_app));
        }
    }

    public static void openGallery(Activity activity) {
        // Opens the same Google Photos picker, with its result under request code 53.
        pickPhotoFromGoogle(activity);
    }

    public static void pickMultiplePhotos(Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.PICK",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Asks for multi-select, but uses the same request code 53 as the single picker, so
            // the result handler must accept both shapes.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.setClassName("com.google.android.apps.photos",
                    "com.google.android.apps.photos.picker.external.ExternalPickerActivity");
            activity.startActivityForResult(intent, 53);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, activity.getString(R.string.p_no_app));
        }
    }

    public static void openCamera(AppCompatActivity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app the method returns at once and leaves lastCapturedPhoto unchanged.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        // The photo goes to the public DCIM/Camera folder, and its file name comes from the
        // current time.
        String cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
        File cameraDir = new File(cameraDirPath);
        long now = System.currentTimeMillis();
        String filename = FileNameFormat.getDateFormat().format(new Date(now)) + ".jpg";
        File photoFile = new File(cameraDir, filename);
        // The folder must exist before the camera app tries to write the file into it.
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        if (lastCapturedPhoto == null) {
            lastCapturedPhoto = new Photo();
        }
        lastCapturedPhoto.setData(photoFile.getAbsolutePath());
        lastCapturedPhoto.setDateTaken(now);
        lastCapturedPhoto.setLastModify(now);
        // The bucket id is the hash code of the lowercased folder path, and the bucket name is
        // fixed as Camera.
        lastCapturedPhoto.setBucketId(cameraDirPath.toLowerCase().hashCode());
        lastCapturedPhoto.setBucketName("Camera");

        Uri photoUri;
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".authorities.fileprovider",
                    photoFile);
            // Grants the camera app access to the content URI in this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The file path was stored before launch, so the result handler can find the picture
        // through copyLastCapturedPhoto.
        activity.startActivityForResult(intent, 16);
    }
}
