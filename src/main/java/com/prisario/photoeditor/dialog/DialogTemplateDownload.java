/*
 * Shows a white popup that tracks the download of one template, delivered as a parcelable argument
 * through create. As a DownloadListener, it ignores every event whose path is not the template's
 * download path. Start zeroes the bar, progress scales it, and an end with code 0 shows the
 * finished text and queues a close 4 seconds later. Any other code closes the dialog straight
 * away. The queued close is posted on the progress bar and removed in onDestroyView.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.StringUtils;

import downloader.DownloadListener;

import photo.editor.background.eraser.R;

public class DialogTemplateDownload extends BDialog<BaseActivity> implements View.OnClickListener, DownloadListener {
    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";
    private TemplateBean.Template template;
    private TextView tvDownloadText;
    private ProgressBar mProgressBar;

    /**
     * Keeping the template in the arguments Bundle means it is restored when the system recreates
     * the fragment.
     */
    public static DialogTemplateDownload create(TemplateBean.Template template) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TEMPLATE, template);
        DialogTemplateDownload dialog = new DialogTemplateDownload();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return DrawableUtil.createRoundRectDrawable(DisplayUtils.dip2px(mActivity, 14.0F), Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // template is filled in only during view creation; earlier callbacks find it null and
            // return.
            template = getArguments().getParcelable(KEY_TEMPLATE);
        }
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_download, null);
        root.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageView iv_download_icon = root.findViewById(R.id.iv_download_icon);

        // The preview URL is the base URL with the template's preview path appended as is.
        GlideImageUtils.loadImageSized(mActivity, DownloadConfig.baseUrl + template.getPreview(), iv_download_icon, 8);

        tvDownloadText = root.findViewById(R.id.tv_download_text);
        mProgressBar = root.findViewById(R.id.download_progress_bar);
        NativeAdsContainer nativeAdsContainer = root.findViewById(R.id.native_ads_container);
        if (nativeAdsContainer != null) {
            // The divider line is shown only while the ad container's height is greater than zero.
            nativeAdsContainer.setOnViewSizeChangeListener((w, h) -> {
                root.findViewById(R.id.line).setVisibility(h == 0 ? View.GONE : View.VISIBLE);
            });
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        super.resetWindowLayoutParams(params);
        params.y = -DisplayUtils.dip2px(mActivity, 32.0F);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending auto-close so it cannot fire after the view is torn down.
        mProgressBar.removeCallbacks(mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadStart(String path) {
        // Downloads for other paths are skipped, and the same filter opens the two callbacks
        // below.
        if (template == null || !StringUtils.isSame(path, template.getDownloadPath())) {
            return;
        }
        tvDownloadText.setText(R.string.p_downloading);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String path, long currentSize, long totalSize) {
        if (template == null || !StringUtils.isSame(path, template.getDownloadPath())) {
            return;
        }
        // The ratio is computed in float, scaled by the bar's max and truncated. For example, 1 of
        // 3 bytes with max 100 gives 33.33, which becomes 33. A totalSize of 0 gives infinity or
        // NaN, cast to Integer.MAX_VALUE or 0 and clamped by ProgressBar.
        mProgressBar.setProgress((int) (currentSize / (float) totalSize * mProgressBar.getMax()));
    }

    @Override
    public void onDownloadEnd(String path, int code) {
        if (template == null || !StringUtils.isSame(path, template.getDownloadPath())) {
            return;
        }
        // Success is code 0 only; anything else closes the dialog immediately.
        if (code == 0) {
            // 下载成功
            tvDownloadText.setText(R.string.p_downloaded);
            mProgressBar.setProgress(100);
            // Any earlier queued close is removed first, so repeated success events leave exactly
            // one close pending, 4000 ms after the latest.
            mProgressBar.removeCallbacks(mAutoDismissTask);
            mProgressBar.postDelayed(mAutoDismissTask, 4000);
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Held in a final field so the posted Runnable and the one passed to removeCallbacks are the
     * same object.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
}
