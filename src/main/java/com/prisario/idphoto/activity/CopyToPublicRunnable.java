/*
 * Copies the photo file named in the activity's params into a save target built by StorageHelper,
 * then reports the outcome with toasts. On API 30 and above without legacy storage the bytes go
 * through a MediaStoreOutput, otherwise through a FileOutput; both are built from the same
 * SaveAttributes. SaveDoneActivity runs it on BackgroundExecutor, which is why the toasts are
 * posted to MainHandler. The success flag, set only after the full copy, is handed to the writer's
 * close in the finally block.
 */
package com.prisario.idphoto.activity;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisario.photoeditor.manager.save.FileOutput;
import com.prisario.photoeditor.manager.save.SaveAttributes;
import com.prisario.photoeditor.manager.save.SaveOutput;
import com.prisario.photoeditor.manager.save.MediaStoreOutput;
import com.lb.library.StreamUtil;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import res.R;

import storage.StorageHelper;

/**
 * 复制文件到公共目录
 */
public class CopyToPublicRunnable implements Runnable {
    /**
     * Supplies the source path through mParams, the Context for storage and strings, and
     * showCustomToast for the success message.
     */
    public final SaveDoneActivity activity;

    public CopyToPublicRunnable(SaveDoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path = activity.mParams.getPhoto().getFilePath();
        // A null or empty path ends the run before any target or stream is created.
        if (TextUtils.isEmpty(path)) {
            MainHandler.getInstance().post(() -> ToastUtils.showToast(activity, R.string.idphoto_save_error));
            return;
        }
        boolean success = false;
        SaveAttributes target = StorageHelper.createTarget(activity, path, null, null, null);
        // Both writers take the same target, so only the write mechanism changes with the platform
        // and storage mode.
        SaveOutput saveWriter = Build.VERSION.SDK_INT >= 30 && !StorageHelper.isLegacyStorage() ? new MediaStoreOutput(target) : new FileOutput(target);
        OutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            File file = new File(path);
            outputStream = saveWriter.openOutputStream();
            // A missing source file or a null stream from the writer counts as failure, and
            // success stays false.
            if (file.exists() && outputStream != null) {
                inputStream = new FileInputStream(file);
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file is written as
                // 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                // Set only after the loop finishes, so an IOException part-way through leaves it
                // false for close.
                success = true;
                // The prompt shows the target's display name rather than the source path.
                MainHandler.getInstance().post(() -> activity.showCustomToast(Toast.LENGTH_SHORT, String.format(activity.getString(R.string.idphoto_save_prompt), target.getDisplayName())));
            } else {
                ToastUtils.showToast(activity, R.string.idphoto_save_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MainHandler.getInstance().post(() -> ToastUtils.showToast(activity, R.string.idphoto_save_error));
        } finally {
            StreamUtil.close(inputStream);
            // Runs on every path, including the empty-stream and exception paths, so the writer
            // always learns whether the full copy completed.
            saveWriter.close(outputStream, success);
        }
    }
}
