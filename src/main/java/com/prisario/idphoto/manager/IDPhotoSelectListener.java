/*
 * Handles picker results for flags 7, 8 and 9 by preparing the chosen photo for editing. Each case
 * shows a cancellable loading dialog. processPhoto then decodes the first photo on a background
 * executor and stores it in CurrentPhotoManager. It requires a detected face, segments the photo,
 * and stores the mask and path before posting the case's action to the UI thread. Afterwards flag
 * 7 opens background adjustment, flag 9 opens annotation and closes the picker, and flag 8 only
 * leaves the results in CurrentPhotoManager. The listener has no fields, so its parcel form is
 * empty.
 */
package com.prisario.idphoto.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.idphoto.activity.AdjustBackgroundActivity;
import com.prisario.idphoto.activity.AnnotationActivity;
import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.idphoto.dialog.DialogLoading;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import com.prisario.idphoto.utils.FaceDetectHelper;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.lb.library.CancelController;
import com.lb.library.LogUtil;

import java.util.List;

import executor.BackgroundExecutor;
import segment.BitmapSegmenter;

public class IDPhotoSelectListener implements IPhotoSelectListener {

    /**
     * writeToParcel writes nothing, so the source parcel is ignored and a fresh listener is
     * equivalent to the one sent.
     */
    public static final Creator<IDPhotoSelectListener> CREATOR = new Creator<IDPhotoSelectListener>() {
        @Override
        public IDPhotoSelectListener createFromParcel(Parcel source) {
            return new IDPhotoSelectListener(source);
        }

        @Override
        public IDPhotoSelectListener[] newArray(int size) {
            return new IDPhotoSelectListener[size];
        }
    };

    public IDPhotoSelectListener(Parcel parcel) {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, boolean isSuccess, int flag, List photoList) {
        // Failed selections and any flag other than 7, 8 or 9 do nothing; each case reads
        // photoList.get(0), so the list must hold at least one entry.
        if (isSuccess) {
            switch (flag) {
                case 7:
                    if (photoList.get(0) != null) {
                        CancelController controller = new CancelController();
                        // The dialog is set up and shown before processPhoto starts, because the
                        // worker polls its isCanceled() and ends it through onFailed or dismissal.
                        DialogLoading dialogLoading = new DialogLoading();
                        dialogLoading.setParams(activity, controller);
                        dialogLoading.show(activity.getSupportFragmentManager(), DialogLoading.class.getSimpleName());

                        processPhoto(activity, (Photo) photoList.get(0), new Runnable() {
                            @Override
                            public void run() {
                                AdjustBackgroundActivity.openActivity(activity, ((Photo) photoList.get(0)).getData());
                            }
                        }, dialogLoading);
                    }
                    break;
                case 8:
                    if (photoList.get(0) != null) {
                        CancelController controller = new CancelController();
                        DialogLoading dialogLoading = new DialogLoading();
                        dialogLoading.setParams(activity, controller);
                        dialogLoading.show(activity.getSupportFragmentManager(), DialogLoading.class.getSimpleName());

                        // With this empty action, flag 8 ends with the dialog dismissed and the
                        // decoded source, mask and path left in CurrentPhotoManager.
                        processPhoto(activity, (Photo) photoList.get(0), new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, dialogLoading);
                    }
                    break;
                case 9:
                    if (photoList.get(0) != null) {
                        CancelController controller = new CancelController();
                        DialogLoading dialogLoading = new DialogLoading();
                        dialogLoading.setParams(activity, controller);
                        dialogLoading.show(activity.getSupportFragmentManager(), DialogLoading.class.getSimpleName());
                        processPhoto(activity, (Photo) photoList.get(0), new Runnable() {
                            @Override
                            public void run() {
                                AnnotationActivity.openActivity(activity, new IDPhotoParams().setPhotoPath(((Photo) photoList.get(0)).getData()));
                                // Finishing after starting annotation removes the picker from the
                                // back stack; flag 7 leaves it open.
                                activity.finish();
                            }
                        }, dialogLoading);
                    }
                    break;
            }
        }
    }

    /**
     * All slow work runs on BackgroundExecutor. The runnable reaches the UI thread only after the
     * source, mask and path are stored; every failed step calls dialogLoading.onFailed(true,
     * false) instead.
     */
    public final void processPhoto(final BaseActivity activity, Photo photo, final Runnable runnable, final DialogLoading dialogLoading) {
        if (photo == null) return;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit().get() blocks this worker until Glide decodes the photo, bounded to
                    // 1080 by 1080 and preferring ARGB_8888.
                    final Bitmap bitmap = Glide.with(activity).asBitmap().load(photo.getData()).format(DecodeFormat.PREFER_ARGB_8888).override(1080, 1080).submit().get();

                    // A cancelled dialog makes the worker return silently at each checkpoint,
                    // calling neither onFailed nor the runnable.
                    if (dialogLoading.isCanceled()) return;
                    if (bitmap == null) {
                        dialogLoading.onFailed(true, false);
                        return;
                    }
                    // The source is stored before face detection, so it stays in
                    // CurrentPhotoManager even if detection or segmentation fails.
                    CurrentPhotoManager.getInstance().setSourceBitmap(bitmap);
                    boolean hasFace = FaceDetectHelper.detectFace(bitmap);
                    if (hasFace) {
                        if (dialogLoading.isCanceled()) return;
                        Bitmap mask = null;
                        // segment a mutable copy of the source bitmap
                        try {
                            mask = BitmapSegmenter.segment(CurrentPhotoManager.getInstance().getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true));
                        } catch (Error e) {
                            // Only Error is caught here, leaving mask null so the check below
                            // reports failure; exceptions thrown by segment go to the outer catch.
                            if (e.getMessage() != null)
                                Log.e("ImageSegment", e.getMessage());
                        }
                        if (mask == null) {
                            dialogLoading.onFailed(true, false);
                            return;
                        }
                        if (dialogLoading.isCanceled()) return;
                        // Allowing state loss avoids an IllegalStateException when the activity
                        // has already saved its state.
                        dialogLoading.dismissAllowingStateLoss();
                        CurrentPhotoManager.getInstance().setSegmentedBitmap(mask);
                        CurrentPhotoManager.getInstance().setPhotoPath(photo.getData());
                        activity.runOnUiThread(runnable);
                    } else {
                        LogUtil.log("myLog", "Error running face detection.");
                        dialogLoading.onFailed(true, false);
                    }
                } catch (Throwable e) {
                    // The outer catch covers decoding, detection and an interrupted get() alike;
                    // getMessage() may be null here.
                    LogUtil.log("myLog", e.getMessage());
                    dialogLoading.onFailed(true, false);
                }
            }
        });

    }
}
