package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.lb.library.CollectionUtil;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import download.DownloadManager;
import download.DownloadPathConstants;
import downloader.DownloadListener;
import downloader.DownloadListenerManager;
import event.FontChangedEvent;
import eventbus.EventDispatcher;
import font.FontManager;
import glide.ImageLoader;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import task.TaskExecutor;
import util.FileHelper;
import util.FileUtils;
import util.LocaleUtils;

import java.util.List;

public class ShopTextItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final BaseActivity activity;
    public final LayoutInflater inflater;
    /**
     * Null until setFonts is called. onBindViewHolder indexes it directly.
     */
    public List<FontEntity> fonts;

    public ShopTextItemAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setFonts(List fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final BaseActivity mActivity;
        private FontEntity fontEntity;
        private ImageView ivPreview;
        private ButtonProgressView btnDownload;

        public ItemHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.mActivity = activity;
            this.ivPreview = itemView.findViewById(IdRes.preview);
            // In right-to-left layouts the preview is aligned to the right edge, and elsewhere to
            // the left, so it starts at the reading edge.
            ivPreview.setScaleType(LocaleUtils.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            this.btnDownload = itemView.findViewById(IdRes.downloadButton);
            itemView.setOnClickListener(this);
        }

        public void bind(FontEntity fontEntity) {
            this.fontEntity = fontEntity;
            // A font without a download path is treated as state 0, and the manager is not asked.
            final int state = fontEntity.getDownloadPath() == null ? 0 : DownloadManager.getState(this.fontEntity.getDownloadPath(), this.fontEntity.getSavePath());
            // On a finished download, an archive not yet unpacked is unpacked here and the remote
            // thumbnail is shown meanwhile. Later binds load the local "preview" file.
            if (state == 3) {
                if (FileHelper.isExist(this.fontEntity.getUnzipPath())) {
                    ImageLoader.loadLocal(this.mActivity, this.fontEntity.getUnzipPath() + "/preview", this.ivPreview);
                } else {
                    ImageLoader.loadRemote(this.mActivity, DownloadPathConstants.ROOT_PATH + this.fontEntity.getThumbPath(), this.ivPreview);
                    FileUtils.unzip(this.fontEntity.getSavePath(), this.fontEntity.getUnzipPath());
                }
            } else {
                ImageLoader.loadRemote(this.mActivity, DownloadPathConstants.ROOT_PATH + this.fontEntity.getThumbPath(), this.ivPreview);
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Button state 0 starts a download. Button state 2, which refreshCheckState sets for
            // manager state 3, applies the font.
            if (btnDownload.getState() == 0) {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtils.show(mActivity, DrawableRes.noNetwork, 500);
                    return;
                }
                btnDownload.setProgress(0);
                DownloadManager.startDownload(fontEntity.getDownloadPath(), fontEntity.getSavePath(), true, this);
            } else if (btnDownload.getState() == 2) {
                if (!FileUtils.isReady(fontEntity.getSavePath(), fontEntity.getUnzipPath())) {
                    // If the files are not ready, the button goes back to 0 so the next click
                    // downloads again.
                    btnDownload.setState(0);
                    return;
                }
                ((ShopActivity) mActivity).useFont(fontEntity);
            }
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
            btnDownload.setProgress(0);
        }

        @Override
        public void onDownloadProgress(String downloadPath, long downloadSize, long totalSize) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // This is a percent from 0 to 100: 512 of 2048 bytes gives 25. A totalSize of 0 gives
            // NaN or Infinity.
            btnDownload.setProgress(downloadSize / (float) totalSize * 100);
        }

        @Override
        public void onDownloadEnd(String downloadPath, int result) {
            if (fontEntity == null || fontEntity.getDownloadPath() == null || !fontEntity.getDownloadPath().equals(downloadPath)) {
                return;
            }
            // Result 2 goes through handleDownloadError. Any result other than 0 or 2 shows a
            // failure toast, and both reset the button.
            if (result == 2) {
                btnDownload.setState(0);
                DownloadManager.handleDownloadError(mActivity);
            } else if (result == 0) {
                // The archive is unpacked synchronously first. Loading the font and posting
                // FontChangedEvent then run through TaskExecutor.
                FileUtils.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath());
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().loadFont(downloadPath);
                        EventDispatcher.getDefault().post(new FontChangedEvent());
                    }
                });
            } else {
                ToastUtils.show(mActivity, DrawableRes.downloadFailed, 500);
                btnDownload.setState(0);
            }
        }

        public void refreshCheckState() {
            final int state = DownloadManager.getState(this.fontEntity.getDownloadPath(), this.fontEntity.getSavePath());
            switch (state) {
                case 0:
                    btnDownload.setState(0);
                    break;
                case 1:
                    // Queued but not started yet, so the button shows zero progress.
                    btnDownload.setProgress(0);
                    break;
                case 2:
                    // a download is running: follow its progress
                    DownloadListenerManager.addListener(this.fontEntity.getDownloadPath(), this);
                    break;
                case 3:
                    btnDownload.setState(2);
                    break;
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(activity, inflater.inflate(LayoutRes.itemShopText, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(fonts.get(position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(fonts);
    }
}
