/*
 * Shows the download of one server image: its thumbnail, a status text and a progress bar, with an
 * optional native ad area. create() stores the image in the fragment arguments, and onCreateView
 * reads it back before wiring up the views. The download callbacks act only when their path equals
 * this image's download path. Success shows 100% and dismisses after four seconds, while an error
 * dismisses at once. The close button also dismisses immediately.
 */
package com.prisario.backgrounderaser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ads.OnViewSizeChangeListener;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.ServerImage;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;

import downloader.DownloadListener;

import resource.IdRes;
import resource.LayoutRes;
import resource.StringRes;

import glide.ImageLoader;

public class DialogCutoutBgDownload extends BaseDialog implements View.OnClickListener, DownloadListener {
    private static final String KEY_IMAGE = "KEY_IMAGE";
    private ProgressBar mProgressBar;
    private ServerImage serverImage;
    private TextView tvDownloadText;
    /**
     * This task is posted on mProgressBar so that it can be removed from the same view, both on
     * repeated success and in onDestroyView.
     */
    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    /**
     * The image goes into the arguments Bundle rather than a field, and onCreateView is where it
     * is read back.
     */
    public static DialogCutoutBgDownload create(ServerImage serverImage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_IMAGE, serverImage);
        DialogCutoutBgDownload bgDownload = new DialogCutoutBgDownload();
        bgDownload.setArguments(bundle);
        return bgDownload;
    }

    @Override
    public void onClick(View v) {
        this.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            serverImage = getArguments().getParcelable(KEY_IMAGE);
        }
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_cutout_bg_download, null);
        inflate.findViewById(IdRes.download_close).setOnClickListener(this);
        ImageView thumbImgView = inflate.findViewById(IdRes.download_thumb);
        ImageLoader.loadImage(this.mActivity, serverImage.getThumb(), thumbImgView, 8);
        this.tvDownloadText = inflate.findViewById(IdRes.download_text);
        this.mProgressBar = inflate.findViewById(IdRes.download_progress);
        NativeAdsContainer t = inflate.findViewById(IdRes.native_ads_container);
        if (t != null) {
            t.setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
                @Override
                public void onViewSizeChanged(int width, int height) {
                    // The ad layout is hidden while the ad container reports zero height and shown
                    // once it has any height.
                    inflate.findViewById(IdRes.ads_layout).setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending auto-dismiss here stops it from firing after the view is gone.
        mProgressBar.removeCallbacks(this.mAutoDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onDownloadEnd(String path, int error) {
        // Events for other downloads are ignored, so one listener can receive events for many
        // paths.
        if (serverImage != null && StringUtils.isEqual(path, serverImage.getDownloadPath())) {
            if (error == 0) {
                tvDownloadText.setText(StringRes.download_success);
                mProgressBar.setProgress(100);
                mProgressBar.removeCallbacks(mAutoDismissTask);
                // Removing before posting keeps only one pending dismiss, so repeated success
                // events dismiss 4000 ms after the latest one.
                mProgressBar.postDelayed(mAutoDismissTask, 4000);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String path, long finished, long total) {
        if (serverImage != null && StringUtils.isEqual(path, serverImage.getDownloadPath())) {
            // Bytes are scaled to the bar's max using float division. For example, 512 of 2048
            // bytes with a max of 100 gives 0.25 * 100 = 25.
            mProgressBar.setProgress((int) ((float) finished / (float) total * (float) mProgressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String path) {
        if (serverImage != null && StringUtils.isEqual(path, serverImage.getDownloadPath())) {
            tvDownloadText.setText(StringRes.downloading);
            // The bar is reset so that a restarted download of the same path begins from 0.
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // The window's y is set to minus 32 dp in pixels after the base params are applied,
        // matching the offset used by the appearance dialog.
        layoutParams.y = -DisplayUtils.dip2px(mActivity, 32);
    }

}
