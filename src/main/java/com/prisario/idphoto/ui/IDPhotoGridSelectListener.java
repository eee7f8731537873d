/*
 * Handles the photo picked on the selection screen for an ID photo. It shows a loading dialog,
 * then on a background thread loads the picture with Glide, checks it for a face, cuts out the
 * person with the segmenter and stores the bitmaps and source path in the shared
 * CurrentPhotoManager. Success dismisses the dialog and runs a completion step on the UI thread;
 * detection or segmentation failures and loading failures call the dialog's onFailed instead. The
 * job checks dialog.isCanceled() between stages so a cancelled load stops early. The entity and
 * retry flag are parceled with the listener.
 */
package com.prisario.idphoto.ui;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.idphoto.activity.AdjustIDPhotoActivity;
import com.prisario.idphoto.activity.CameraActivity;
import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.idphoto.dialog.DialogLoading;
import com.prisario.idphoto.manager.IPhotoSelectListener;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.utils.FaceDetectHelper;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.PermissionHelper;
import com.lb.library.CancelController;
import com.lb.library.LogUtil;

import java.util.List;

import executor.BackgroundExecutor;
import segment.BitmapSegmenter;

public class IDPhotoGridSelectListener implements IPhotoSelectListener {

    /**
     * The entity opened on the adjust screen after a successful pick; while it is null, picks are
     * ignored.
     */
    public IDPhotoEntity entity;
    /**
     * Held as 1 or 0 because it is parceled as an int; onFailed receives true for its second
     * argument when this is above 0.
     */
    public int retryEnabled;

    public IDPhotoGridSelectListener setEntity(IDPhotoEntity entity) {
        this.entity = entity;
        return this;
    }

    public IDPhotoGridSelectListener setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled ? 1 : 0;
        return this;
    }

    @Override
    public void onPhotoSelected(final PhotoSelectActivity activity, boolean isFromGallery, int maxCount, List photos) {
        // Only gallery picks with a maximum count of exactly 6 are handled; anything else returns
        // before any dialog is shown.
        if (!isFromGallery || maxCount != 6) {
            return;
        }
        if (entity == null) {
            return;
        }
        if (photos.get(0) == null) {
            return;
        }

        // The controller is handed to the dialog, and the background job polls dialog.isCanceled()
        // between its stages to stop early.
        CancelController cancelController = new CancelController();
        DialogLoading dialog = new DialogLoading();
        dialog.setParams(activity, cancelController);
        dialog.setReOperationListener(new DialogLoading.ReOperationListener() {

            @Override
            public void onReUpload() {
                // Re-upload only closes the dialog; the selection screen stays open for another
                // pick.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onReShot() {
                // Without camera permission it requests it; with permission it opens the camera
                // screen directly.
                if (!PermissionHelper.hasCameraPermission(activity)) {
                    PermissionHelper.requestCameraPermission(activity, 145);
                } else {
                    CameraActivity.openActivity(activity, 53);
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), DialogLoading.class.getSimpleName());
        // Only the first photo is processed; on success the adjust screen opens for the entity and
        // the selection screen finishes.
        processPhoto(activity, (Photo) photos.get(0), new Runnable() {
            @Override
            public void run() {
                AdjustIDPhotoActivity.openActivity(activity, entity);
                activity.finish();
            }
        }, dialog);
    }

    private void processPhoto(final BaseActivity activity, final Photo photo, final Runnable onComplete, final DialogLoading dialog) {
        // Returns at once for a null photo; the caller already filters that case before showing
        // the dialog.
        if (photo == null) {
            return;
        }

        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // submit().get() blocks this worker thread until Glide finishes decoding,
                    // which is why the load runs on the background executor; override requests a
                    // 1080 by 1080 target size.
                    bitmap = Glide.with(activity).asBitmap().load(photo.getData()).format(DecodeFormat.PREFER_ARGB_8888).override(1080, 1080).submit().get();
                    if (!dialog.isCanceled()) {
                        if (bitmap == null) {
                            dialog.onFailed(true, retryEnabled > 0);
                        } else {
                            // The source is stored before face detection, so it stays in the
                            // manager even when detection then fails.
                            CurrentPhotoManager.getInstance().setSourceBitmap(bitmap);
                            if (FaceDetectHelper.detectFace(bitmap)) {
                                if (!dialog.isCanceled()) {
                                    // The source is read back from the manager and a mutable
                                    // ARGB_8888 copy is segmented, so the segmenter never receives
                                    // the stored bitmap itself.
                                    bitmap = CurrentPhotoManager.getInstance().getSourceBitmap();
                                    Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    bitmap = BitmapSegmenter.segment(mutableBitmap);
                                    if (bitmap == null) {
                                        dialog.onFailed(true, retryEnabled > 0);
                                    } else {
                                        if (!dialog.isCanceled()) {
                                            dialog.dismissAllowingStateLoss();
                                            // Results are stored only after the last cancel check,
                                            // so a job cancelled earlier leaves the manager's
                                            // segmented bitmap and path as they were.
                                            CurrentPhotoManager.getInstance().setSegmentedBitmap(bitmap);
                                            CurrentPhotoManager.getInstance().setSourcePath(photo.getData());
                                            // onComplete works with the activity's UI, so it is
                                            // posted to the main thread.
                                            activity.runOnUiThread(onComplete);
                                        }
                                    }
                                }
                            } else {
                                LogUtil.logError("myLog", "Error running face detection.");
                                dialog.onFailed(true, retryEnabled > 0);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.logError("myLog", e.getMessage());
                    dialog.onFailed(true, retryEnabled > 0);
                }
            }
        });
    }

    /**
     * Variant that starts from a path string; a null or empty path returns at once without
     * touching the dialog. Unlike processPhoto, a load exception is only logged and ends as a null
     * bitmap, segmentation Errors are caught on their own, and onComplete may be null.
     */
    public void processPhotoPath(final BaseActivity activity, final String path, final Runnable onComplete, final DialogLoading dialog) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(activity).asBitmap().load(path).format(DecodeFormat.PREFER_ARGB_8888).override(1080, 1080).submit().get();
                } catch (Exception e) {
                    LogUtil.logError("myLog", e.getMessage());
                }

                // If the dialog was cancelled during the load, the job ends here with no callback
                // at all.
                if (!dialog.isCanceled()) {
                    if (bitmap == null) {
                        dialog.onFailed(true, retryEnabled > 0);
                    } else {
                        if (!dialog.isCanceled()) {
                            CurrentPhotoManager.getInstance().setSourceBitmap(bitmap);
                            if (FaceDetectHelper.detectFace(bitmap)) {
                                if (!dialog.isCanceled()) {
                                    // Stays null when segmentation fails with an Error
                                    Bitmap segmented = null;
                                    try {
                                        Bitmap source = CurrentPhotoManager.getInstance().getSourceBitmap();
                                        Bitmap mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                                        segmented = BitmapSegmenter.segment(mutableBitmap);
                                    } catch (Error e) {
                                        if (e.getMessage()!=null) {
                                            Log.e("ImageSegment", e.getMessage());
                                        }
                                    }

                                    // Both a null segmenter result and a caught Error end in the
                                    // failure callback here.
                                    if (segmented == null) {
                                        dialog.onFailed(true, retryEnabled > 0);
                                    } else {
                                        if (!dialog.isCanceled()) {
                                            dialog.dismissAllowingStateLoss();
                                            CurrentPhotoManager.getInstance().setSegmentedBitmap(segmented);
                                            CurrentPhotoManager.getInstance().setSourcePath(path);
                                            // With a null onComplete the dialog is still dismissed
                                            // and the results stored; only the UI step is skipped.
                                            if (onComplete != null) {
                                                activity.runOnUiThread(onComplete);
                                            }

                                        }
                                    }
                                }

                            } else {
                                LogUtil.logError("myLog", "Error running face detection.");
                                dialog.onFailed(true, retryEnabled > 0);
                            }
                        }

                    }
                }
            }
        });
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order: the retry int first, then the entity.
        dest.writeInt(this.retryEnabled);
        dest.writeParcelable(this.entity, flags);
    }

    public IDPhotoGridSelectListener() {
    }

    public IDPhotoGridSelectListener(Parcel in) {
        this.retryEnabled = in.readInt();
        this.entity = in.readParcelable(IDPhotoEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<IDPhotoGridSelectListener> CREATOR = new Parcelable.Creator<IDPhotoGridSelectListener>() {
        @Override
        public IDPhotoGridSelectListener createFromParcel(Parcel source) {
            return new IDPhotoGridSelectListener(source);
        }

        @Override
        public IDPhotoGridSelectListener[] newArray(int size) {
            return new IDPhotoGridSelectListener[size];
        }
    };
}
