/*
 * Launch screen that only moves on once storage permissions are held. bindView checks them and
 * asks through a permission request with a custom dialog when they are missing. Once they are
 * held, preloadData initializes app components once, loads download data and posts a delayed
 * message. After 1500 ms the handler goes to MainActivity through RunnableUtils.runWithAd and ends
 * this screen. A denial opens a settings dialog, and coming back from it still without permission
 * ends the screen.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.backgrounderaser.activity.MainActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.RunnableUtils;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionSettingsDialog;
import com.lb.library.permission.PermissionUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import download.DownloadManager;

public class WelcomeActivity extends BaseActivity {

    private static final int REQUEST_CODE_FOR_STORAGE = 1;
    /**
     * Delay in milliseconds before message 0 moves on to the main screen.
     */
    private static final int INTERVAL_TIME = 1500;

    /**
     * Runs on the current thread's looper; message 0 is the only one it handles.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                openMainActivityWithAds();
            }
        }
    };

    private void openMainActivityWithAds() {
        // Drops pending messages first, so the move to the main screen is not triggered a second
        // time.
        handler.removeCallbacksAndMessages(null);
        RunnableUtils.runWithAd(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                AndroidUtil.end(WelcomeActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // If the app is already initialized and this screen is not the task root, it ends at once
        // and returns true to intercept the rest of setup.
        if (!isTaskRoot() && AppHolder.getInstance().isInitialized()) {
            AndroidUtil.end(WelcomeActivity.this);
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        checkPermissions();
    }

    private void checkPermissions() {
        // Preloading starts before the permission check, whatever its outcome.
        RunnableUtils.preload(getApplicationContext());
        if (!PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            CommenMaterialDialog.MaterialDialogBuilder builder = DialogStorageUtils.createPermissionDialogBuilder(this);
            PermissionUtils.requestPermissions(new PermissionRequest.Builder(this, REQUEST_CODE_FOR_STORAGE, STORAGE_PERMISSIONS)
                    .setDialogBuilder(builder)
                    .build());

        } else {
            preloadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen: continue if the permissions are now held, otherwise
        // end the screen.
        if (requestCode == REQUEST_CODE_FOR_STORAGE) {
            if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
                preloadData();
            } else {
                AndroidUtil.end(WelcomeActivity.this);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommenMaterialDialog.MaterialDialogBuilder builder = DialogStorageUtils.createPermissionDialogBuilder(this);
        new PermissionSettingsDialog.Builder(this)
                .setDialogBuilder(builder)
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_FOR_STORAGE) {
            // Rechecks the full permission set, since only part of it may have been granted; a
            // partial grant is handled as a denial.
            if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
                preloadData();
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    private void preloadData() {
        // initialize application-level components only once
        if (!AppHolder.getInstance().isInitialized()) {
            AppHolder.getInstance().setInitialized(true);
            RunnableUtils.init(getApplication());
        }
        DownloadManager.getInstance().loadData();
        handler.sendEmptyMessageDelayed(0, INTERVAL_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending message so a destroyed screen never starts MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
