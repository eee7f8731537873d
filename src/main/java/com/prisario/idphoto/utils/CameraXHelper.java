/*
 * Call start successfully first, since it stores the context, owner and callback that every later
 * call uses. Once the camera provider arrives asynchronously on the main executor, bind attaches
 * the shared preview and capture use cases for the current selector. switchCamera flips the
 * selector and rebinds. takePhoto and takePicture both go through capture, which writes a JPEG and
 * runs the follow-up step (a face count or a crop) on the single worker thread before the result
 * is handed to the main thread.
 */
package com.prisario.idphoto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.lb.library.MainHandler;
import com.prisario.photoeditor.utils.PathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ID-photo camera on CameraX: a preview and picture taking on the front or back camera.
 * {@link #takePhoto} first checks that one face is in view; {@link #takePicture} then takes the
 * picture into the app's camera folder. The callback is told on the main thread.
 */
public class CameraXHelper {
    /**
     * All capture callbacks, face counting and cropping run here one at a time, off the main
     * thread; the executor is shut down when the owner is destroyed.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Preview preview = new Preview.Builder().build();
    private final ImageCapture imageCapture = new ImageCapture.Builder().setFlashMode(ImageCapture.FLASH_MODE_OFF).build();
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
    private ProcessCameraProvider cameraProvider;
    private LifecycleOwner owner;
    private Context context;
    private CameraXCallback callback;

    public interface CameraXCallback {
        /** faceNum faces were in view: none or more than one. */
        void onFaceDetectorError(int faceNum);

        void onFaceDetectorSuccess();

        void onTakePictureError(String message);

        void onTakePictureSuccess(String path);
    }

    /**
     * Starts the front camera's preview in the surface provider for the owner's lifecycle.
     * Returns false, starting nothing, when the app may not use the camera.
     */
    public boolean start(Context context, LifecycleOwner owner, Preview.SurfaceProvider surfaceProvider, CameraXCallback callback) {
        // The permission is checked before anything is stored, so a false return leaves the helper
        // unchanged.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Keeps the application context, which is not tied to the screen's lifecycle.
        this.context = context.getApplicationContext();
        this.owner = owner;
        this.callback = callback;
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                ((ExecutorService) executor).shutdown();
            }
        });
        preview.setSurfaceProvider(surfaceProvider);
        // A provider failure is reported as a picture error carrying the exception's message.
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                bind();
            } catch (Exception e) {
                callback.onTakePictureError(e.getMessage());
            }
        }, ContextCompat.getMainExecutor(context));
        return true;
    }

    private void bind() {
        // Unbinds the previous camera's use cases, so the same preview and capture objects can be
        // bound again to the new selector.
        cameraProvider.unbindAll();
        cameraProvider.bindToLifecycle(owner, cameraSelector, preview, imageCapture);
    }

    public void switchCamera() {
        // The field only ever holds one of these two constants, so comparing by reference toggles
        // it.
        cameraSelector = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                ? CameraSelector.DEFAULT_BACK_CAMERA : CameraSelector.DEFAULT_FRONT_CAMERA;
        // Before the provider is ready, only the selector changes; the provider listener's bind
        // then uses it.
        if (cameraProvider != null) {
            bind();
        }
    }

    public int getFlashMode() {
        return imageCapture.getFlashMode();
    }

    public void setFlashMode(int flashMode) {
        imageCapture.setFlashMode(flashMode);
    }

    /** Checks the camera's view for exactly one face. */
    public void takePhoto() {
        // The check reuses one cache file, overwritten each time. If the file cannot be decoded,
        // countFaces gets null and returns 0, which is reported as an error.
        capture(new File(context.getCacheDir(), "camera_face_check.jpg"), path -> {
            int faces = FaceDetectHelper.countFaces(BitmapFactory.decodeFile(path));
            MainHandler.getInstance().post(() -> {
                // Only exactly one face passes; zero faces or two or more go to
                // onFaceDetectorError with the count.
                if (faces == 1) {
                    callback.onFaceDetectorSuccess();
                } else {
                    callback.onFaceDetectorError(faces);
                }
            });
        });
    }

    /** Takes the picture, cut to the preview's shape, into the app's camera folder. */
    public void takePicture(Activity activity, PreviewView previewView) {
        // The preview's width/height ratio, for example 1080 x 1440 gives 0.75. It is 0 when the
        // view has no height yet, and cropToRatio then keeps the whole picture.
        float ratio = previewView.getHeight() > 0 ? previewView.getWidth() / (float) previewView.getHeight() : 0;
        File file = new File(PathHelper.getFolderPath("Camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
        capture(file, path -> {
            try {
                cropToRatio(path, ratio);
                // Reported through the activity's UI thread; the path is unchanged, because the
                // crop overwrites the same file.
                activity.runOnUiThread(() -> callback.onTakePictureSuccess(path));
            } catch (IOException e) {
                activity.runOnUiThread(() -> callback.onTakePictureError(e.getMessage()));
            }
        });
    }

    /**
     * A capture error is posted as onTakePictureError even for a face check, so takePhoto's
     * failures arrive there too.
     */
    private void capture(File file, PathCallback onSaved) {
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(), executor,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                        onSaved.onSaved(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        MainHandler.getInstance().post(() -> callback.onTakePictureError(exception.getMessage()));
                    }
                });
    }

    /** Cuts the centre of the picture to the width / height ratio (0 keeps it whole). */
    private static void cropToRatio(String path, float ratio) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot read " + path);
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Example: a 4000 x 3000 picture at ratio 0.75 gives cropWidth min(4000, 2250) = 2250 and
        // cropHeight min(3000, round(2250 / 0.75)) = 3000. A 3000 x 4000 picture at 0.75 keeps
        // 3000 x 4000.
        int cropWidth = ratio <= 0 ? width : Math.min(width, Math.round(height * ratio));
        int cropHeight = ratio <= 0 ? height : Math.min(height, Math.round(cropWidth / ratio));
        // When nothing is cut, the file stays as captured and is not re-encoded.
        if (cropWidth == width && cropHeight == height) {
            return;
        }
        // The offsets centre the crop; in the 4000 x 3000 example it starts at x = 875, y = 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Overwrites the captured file in place as a JPEG at quality 95.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private interface PathCallback {
        void onSaved(String path);
    }
}
