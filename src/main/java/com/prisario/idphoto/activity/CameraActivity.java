/*
 * Shows a CameraX preview for taking one face photo and returns its file path to the caller.
 * bindView sizes the preview to 3:4 of the screen width, moves the top buttons below it when there
 * is room, and starts CameraXHelper with this activity as its callback. The capture button asks
 * the helper for a photo. On onFaceDetectorSuccess, the picture is either taken at once or after a
 * countdown driven by handler messages with what 1. While isProcessing is set, clicks and back are
 * ignored. A successful capture shows a preview layer, and confirming returns its path under
 * "key_camera_result_photo" with RESULT_OK.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.prisario.idphoto.utils.CameraXHelper;
import com.prisario.photoeditor.base.BaseActivity;
import glide.ImageLoader;
import com.lb.library.DisplayUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;

import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import skin.SkinTheme;

public class CameraActivity extends BaseActivity implements View.OnClickListener, CameraXHelper.CameraXCallback {
    private PreviewView previewView;
    private ImageView btnBack, btnFlash, btnGuideLine, btnCountdown, btnHelp, btnCapture;
    private TextView tvCountdown;
    private CameraXHelper cameraXHelp;
    /**
     * Set in takePicture and cleared by either capture callback.
     */
    private boolean isProcessing;
    /**
     * setCountdown is the chosen delay in seconds (0, 3 or 10), and currentCountdown is the number
     * still shown.
     */
    private int setCountdown = 0, currentCountdown = 0;
    private Group countdownHideGroup;

    private ConstraintLayout layoutPreview;
    private ImageView ivPreview;
    private String tempFilePath;

    public static void openActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each message with what 1 counts down by one. While the count is still positive, it shows the
     * number and sends another message a second later; at zero it takes the picture. With a delay
     * of 3, the screen shows 3, then 2, then 1, and the shot happens about 3 seconds after the
     * start.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                currentCountdown--;
                if (currentCountdown > 0) {
                    tvCountdown.setText(String.valueOf(currentCountdown));
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    takePicture();
                }
            }
        }
    };

    /**
     * Restores the normal controls before the capture starts.
     */
    private void takePicture() {
        isProcessing = true;
        btnCapture.setSelected(false);
        tvCountdown.setVisibility(View.GONE);
        countdownHideGroup.setVisibility(View.VISIBLE);
        cameraXHelp.takePicture(CameraActivity.this, previewView);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        previewView = findViewById(IdRes.previewView);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(this);
        // The height is the width divided by 0.75, a 3:4 frame: a 1080 px wide screen gives 1440
        // px.
        layoutParams.height = (int) (DeviceUtils.getScreenWidth(this) / 0.75f);
        previewView.setLayoutParams(layoutParams);

        btnBack = findViewById(IdRes.btnBack);
        btnBack.setOnClickListener(this);
        btnCountdown = findViewById(IdRes.btnCountdown);
        btnCountdown.setOnClickListener(this);
        btnFlash = findViewById(IdRes.btnFlash);
        btnFlash.setOnClickListener(this);
        btnHelp = findViewById(IdRes.btnHelp);
        btnHelp.setOnClickListener(this);
        //调整横竖布局
        if (DeviceUtils.getScreenHeight(this) - layoutParams.height > DisplayUtils.dip2px(this, 150)) {
            ConstraintLayout.LayoutParams layoutParamsBack = ((ConstraintLayout.LayoutParams) btnBack.getLayoutParams());
            layoutParamsBack.topMargin = layoutParams.height + DisplayUtils.dip2px(this, 12);
            btnBack.setLayoutParams(layoutParamsBack);
            ConstraintLayout.LayoutParams paddingBottom = ((ConstraintLayout.LayoutParams) btnCountdown.getLayoutParams());
            paddingBottom.topMargin = layoutParams.height + DisplayUtils.dip2px(this, 12);
            btnCountdown.setLayoutParams(paddingBottom);


            ConstraintLayout.LayoutParams paddingBottomFF = ((ConstraintLayout.LayoutParams) btnFlash.getLayoutParams());
            paddingBottomFF.topMargin = layoutParams.height + DisplayUtils.dip2px(this, 12);
            btnFlash.setLayoutParams(paddingBottomFF);

            ConstraintLayout.LayoutParams layoutParamPD = ((ConstraintLayout.LayoutParams) btnHelp.getLayoutParams());
            layoutParamPD.topMargin = layoutParams.height + DisplayUtils.dip2px(this, 12);
            btnHelp.setLayoutParams(layoutParamPD);

        }

        btnGuideLine = findViewById(IdRes.btnGuideLine);
        btnGuideLine.setOnClickListener(this);
        btnCapture = findViewById(IdRes.btnCapture);
        btnCapture.setOnClickListener(this);
        findViewById(IdRes.btnSwitch).setOnClickListener(this);
        tvCountdown = findViewById(IdRes.tvCountdown);
        countdownHideGroup = findViewById(IdRes.groupCountdownHide);

        cameraXHelp = new CameraXHelper();
        // The camera is started once, in this check; the screen closes when it cannot start.
        if (!cameraXHelp.start(this, this, previewView.getSurfaceProvider(), this)) {
            finish();
        }

        layoutPreview = findViewById(IdRes.layoutPreview);
        ivPreview = findViewById(IdRes.ivPreview);
        findViewById(IdRes.btnClosePreview).setOnClickListener(this);
        findViewById(IdRes.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_camera;
    }

    @Override
    public boolean isBlackStatusIcon() {
        return false;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a capture, and while the preview layer is open it only closes
        // that layer.
        if (isProcessing) {
            return;
        }
        if (layoutPreview.getVisibility() == View.VISIBLE) {
            layoutPreview.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (isProcessing) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.btnBack) {
            onBackPressed();
        } else if (id == IdRes.btnCountdown) {
            //变更倒计时
            if (setCountdown == 0) {
                setCountdown = 3;
                btnCountdown.setImageResource(DrawableRes.idp_camera_timer2);
            } else if (setCountdown == 3) {
                setCountdown = 10;
                btnCountdown.setImageResource(DrawableRes.idp_camera_timer10);
            } else {
                setCountdown = 0;
                btnCountdown.setImageResource(DrawableRes.idp_camera_timer0);
            }
        } else if (id == IdRes.btnFlash) {
            //变更闪光灯
            int flashMode = cameraXHelp.getFlashMode();
            if (flashMode == ImageCapture.FLASH_MODE_ON) {
                cameraXHelp.setFlashMode(ImageCapture.FLASH_MODE_OFF);
                btnFlash.setImageResource(DrawableRes.idp_camera_flash_off);
            } else if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                cameraXHelp.setFlashMode(ImageCapture.FLASH_MODE_ON);
                btnFlash.setImageResource(DrawableRes.idp_camera_flash_on);
            }
        } else if (id == IdRes.btnHelp) {
            startActivity(new Intent(this, CameraHelpActivity.class));
        } else if (id == IdRes.btnGuideLine) {
            //显示校准辅助线
            btnGuideLine.setSelected(!btnGuideLine.isSelected());
            boolean selected = btnGuideLine.isSelected();
            findViewById(IdRes.iv_auxiliar_line).setVisibility(selected ? View.GONE : View.VISIBLE);
        } else if (id == IdRes.btnCapture) {
            //拍照或取消倒计时
            if (btnCapture.isSelected()) {
                btnCapture.setSelected(false);
                handler.removeCallbacksAndMessages(null);
                tvCountdown.setVisibility(View.GONE);
                countdownHideGroup.setVisibility(View.VISIBLE);
            } else {
                cameraXHelp.takePhoto();
            }
        } else if (id == IdRes.btnSwitch) {
            //切换前置或后置
            cameraXHelp.switchCamera();
        } else if (id == IdRes.btnClosePreview) {
            layoutPreview.setVisibility(View.GONE);
        } else if (id == IdRes.btnConfirm) {
            // Returns the path from the last successful capture.
            Intent intent = new Intent();
            intent.putExtra("key_camera_result_photo", tempFilePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so takePicture is not called after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFaceDetectorError(int faceNum) {
        // No face found brings up one message, and any other count brings up the other.
        if (faceNum == 0) {
            ToastUtils.show(this, getString(StringRes.idp_camera_input_face));
        } else {
            ToastUtils.show(this, getString(StringRes.idp_camera_only_face));
        }
    }

    @Override
    public void onFaceDetectorSuccess() {
        // The countdown or capture is started on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (setCountdown > 0) {
                    currentCountdown = setCountdown;
                    btnCapture.setSelected(true);
                    tvCountdown.setVisibility(View.VISIBLE);
                    tvCountdown.setText(String.valueOf(currentCountdown));
                    countdownHideGroup.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    takePicture();
                }
            }
        });
    }

    @Override
    public void onTakePictureError(String message) {
        // Only the flag is cleared, so the user can try again; no preview is shown.
        isProcessing = false;
    }

    @Override
    public void onTakePictureSuccess(String path) {
        // Keeps the path for the confirm button and shows it in the preview layer.
        tempFilePath = path;
        isProcessing = false;
        layoutPreview.setVisibility(View.VISIBLE);
        ImageLoader.display(this, path, ivPreview);
    }
}
