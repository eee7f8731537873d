/*
 * Shows a grid of photo frames behind a leading "no frame" cell, with a preview and download
 * progress in each cell. Each holder's click listener decides whether the frame can be selected at
 * once, must first be downloaded through DownloadManager, or must wait until its archive is
 * unpacked. A per-holder DownloadListener, registered for the frame's path during refresh, updates
 * the progress view while a download runs. It also forwards events to downloadDialog, and unpacks
 * the archive when the download ends with result 0. The selected frame is read from
 * OnFrameSelectListener and marked by using placeholderDrawable as the cell's foreground.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import download.DownloadManager;
import download.DownloadPathConstants;
import download.DownloadQueue;
import downloader.DownloadListener;
import downloader.DownloadListeners;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import image.ImageLoader;
import res.DrawableResources;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import theme.ThemeColors;
import util.FileHelper;
import util.FileUtils;

public class FrameGridAdapter extends BaseRecyclerAdapter {
    /**
     * May be null. Download events are forwarded to it only while it is non-null and visible.
     */
    public DialogFrameDownload downloadDialog;
    /**
     * Null until setFrames is called, so the grid has no items at all before then, not even the
     * "no frame" cell.
     */
    public List frames;
    public final OnFrameSelectListener listener;
    /**
     * Used as the foreground overlay that marks the selected cell, not as a loading image.
     */
    public final Drawable placeholderDrawable;

    public FrameGridAdapter(AppCompatActivity appCompatActivity, OnFrameSelectListener onFrameSelectListener) {
        super(appCompatActivity);
        this.listener = onFrameSelectListener;
        this.placeholderDrawable = ContextCompat.getDrawable(appCompatActivity, DrawableResources.PLACEHOLDER);
    }

    @Override
    public int getItemLayoutId(int i) {
        return LayoutRes.FRAME_GRID_ITEM;
    }

    // The first item is the "no frame" entry.
    @Override
    public int getItemCount() {
        List list = this.frames;
        if (list == null) {
            return 0;
        }
        // Adds one slot in front of the frames: 3 frames give 4 cells, and cell 1 shows
        // frames.get(0).
        return list.size() + 1;
    }

    @Override
    public BaseHolder createViewHolder(View view, int i) {
        return new FrameGridHolder(view, this.mActivity);
    }

    public void bindHolder(BaseHolder baseHolder, int i) {
        // Cell 0 is bound with null. Every later cell is shifted by one into the frame list.
        baseHolder.bind(i, i == 0 ? null : this.frames.get(i - 1));
    }

    public void setFrames(List list) {
        this.frames = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseHolder) viewHolder, i);
    }

    public class FrameGridHolder extends BaseHolder {
        public GradientDrawable bgDrawable = new GradientDrawable();
        public FrameBean.Frame frame;
        /**
         * Shared click handler for the cell. The null frame and built-in frames select
         * immediately, while other frames go through the download state first.
         */
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FrameGridHolder.this.frame != null && !FrameHelper.isBuiltIn(FrameGridHolder.this.frame)) {
                    int downloadState = DownloadManager.getDownloadState(FrameGridHolder.this.frame.getDownloadPath(), FrameGridHolder.this.frame.getSavePath());
                    // Clicks are ignored while the state is 1 or 2, the same values the progress
                    // view shows while a download is starting or running.
                    if (downloadState == 2 || downloadState == 1) {
                        return;
                    }
                    // State 0 starts a download, after a network check that shows a short toast
                    // instead. The progress view is switched to state 1 at once, before
                    // onDownloadStart arrives.
                    if (downloadState == 0) {
                        if (!NetworkUtils.isNetworkConnected(FrameGridHolder.this.mActivity)) {
                            ToastUtils.show(FrameGridHolder.this.mActivity, StringRes.NETWORK_ERROR, 500);
                            return;
                        }
                        FrameGridHolder.this.progressView.setState(1);
                        DownloadManager.download(FrameGridHolder.this.frame.getDownloadPath(), FrameGridHolder.this.frame.getSavePath(), true, FrameGridHolder.this.downloadListener);
                        boolean enabled = ConfigManager.enabled;
                        return;
                    } else if (!FileUtils.isUnzipped(FrameGridHolder.this.frame.getSavePath(), FrameGridHolder.this.frame.getUnzipPath())) {
                        return;
                    }
                }
                FrameGridAdapter.this.listener.onFrameSelected(FrameGridHolder.this.frame);
            }
        };
        /**
         * One listener per holder, registered for the current frame's download path during
         * refresh. Holders are recycled, so every callback first checks that the path still
         * belongs to the frame shown now.
         */
        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadProgress(String str, long j, long j2) {
                if (FrameGridHolder.this.frame != null && FrameGridHolder.this.frame.getDownloadPath().equals(str)) {
                    FrameGridHolder.this.progressView.setState(2);
                    // The fraction is computed in float. For example, 512 of 2048 bytes gives
                    // 0.25, and a total of 0 yields NaN or Infinity instead of throwing.
                    FrameGridHolder.this.progressView.setProgress(((float) j) / ((float) j2));
                    if (FrameGridAdapter.this.downloadDialog != null && FrameGridAdapter.this.downloadDialog.isVisible()) {
                        FrameGridAdapter.this.downloadDialog.onDownloadProgress(str, j, j2);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String str, int i) {
                if (FrameGridHolder.this.frame != null && FrameGridHolder.this.frame.getDownloadPath().equals(str)) {
                    // Result 2 resets the progress view and calls DownloadManager.release. Result
                    // 0 marks state 3 and unpacks. Any other result only resets the progress view.
                    if (i == 2) {
                        FrameGridHolder.this.progressView.setState(0);
                        DownloadManager.release(FrameGridHolder.this.mActivity);
                    } else if (i == 0) {
                        FrameGridHolder.this.progressView.setState(3);
                        // Captured before the asynchronous unzip, because a recycled holder may
                        // show a different frame by the time the unzip finishes.
                        final FrameBean.Frame downloadedFrame = FrameGridHolder.this.frame;
                        FileUtils.unzipAsync(FrameGridHolder.this.frame.getSavePath(), FrameGridHolder.this.frame.getUnzipPath(), new FileUtils.UnzipCallback() {
                            @Override
                            public void onUnzipFinished() {
                                // The frame is selected only if DownloadQueue still contains this
                                // path. The call is posted through MainHandler rather than made
                                // from inside the unzip callback.
                                if (DownloadQueue.getInstance().contains(str)) {
                                    MainHandler.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            FrameGridAdapter.this.listener.onFrameSelected(downloadedFrame);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        FrameGridHolder.this.progressView.setState(0);
                    }
                    // Forwarded for every result after the cell itself is updated.
                    if (FrameGridAdapter.this.downloadDialog != null && FrameGridAdapter.this.downloadDialog.isVisible()) {
                        FrameGridAdapter.this.downloadDialog.onDownloadEnd(str, i);
                    }
                }
            }

            @Override
            public void onDownloadStart(String str) {
                // Resets the bar to 0 when a download actually begins, replacing the state 1 set
                // at click time.
                if (FrameGridHolder.this.frame != null && FrameGridHolder.this.frame.getDownloadPath().equals(str)) {
                    FrameGridHolder.this.progressView.setState(2);
                    FrameGridHolder.this.progressView.setProgress(0.0f);
                    if (FrameGridAdapter.this.downloadDialog != null && FrameGridAdapter.this.downloadDialog.isVisible()) {
                        FrameGridAdapter.this.downloadDialog.onDownloadStart(str);
                    }
                }
            }
        };
        public ImageView previewView;
        public DownloadProgressView progressView;

        public FrameGridHolder(View view, AppCompatActivity appCompatActivity) {
            super(view, appCompatActivity);
            this.previewView = (ImageView) view.findViewById(IdRes.PREVIEW_IMAGE);
            this.progressView = (DownloadProgressView) view.findViewById(IdRes.PROGRESS_VIEW);
            view.setOnClickListener(this.clickListener);
            // Corner radius is fixed once here; color and stroke are reapplied on every theme
            // refresh.
            this.bgDrawable.setCornerRadius((float) DisplayUtils.dp(appCompatActivity, 4.0f));
        }

        @Override
        public void bind(int i, Object obj) {
            this.frame = (FrameBean.Frame) obj;
            // Cell 0 gets the default preview image, centered without scaling up. Clearing the
            // loader first keeps a recycled cell from showing a late frame preview.
            if (obj == null) {
                this.previewView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(this.mActivity, this.previewView);
                this.previewView.setImageResource(DrawableResources.DEFAULT_PREVIEW);
            } else {
                this.previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.load(this.mActivity, DownloadPathConstants.PREVIEW_PATH + this.frame.getPreview(), this.previewView);
                // A downloaded archive whose contents are missing is unpacked again.
                if (!FrameHelper.isBuiltIn(this.frame) && DownloadManager.getDownloadState(this.frame.getDownloadPath(), this.frame.getSavePath()) == 3 && !FileHelper.exists(this.frame.getUnzipPath())) {
                    // This runs synchronously inside bind, before refresh reads the download
                    // state.
                    FileUtils.unzip(this.frame.getSavePath(), this.frame.getUnzipPath());
                }
            }
            refresh(i);
            refreshTheme(i);
        }

        @Override
        public void refresh(int i) {
            int i2;
            Drawable drawable;
            if (this.frame == null) {
                // The "no frame" cell never shows a progress view, and it is highlighted only
                // while no frame is selected.
                this.progressView.setVisibility(8);
                if (FrameGridAdapter.this.listener.getSelectedFrame() != null) {
                    drawable = null;
                } else {
                    drawable = FrameGridAdapter.this.placeholderDrawable;
                }
                this.itemView.setForeground(drawable);
                return;
            }
            DownloadProgressView downloadProgressView = this.progressView;
            // Built-in frames hide the progress view. Other frames show it for every download
            // state except 3.
            if (FrameHelper.isBuiltIn(this.frame)) {
                i2 = 8;
            } else {
                int downloadState = DownloadManager.getDownloadState(this.frame.getDownloadPath(), this.frame.getSavePath());
                this.progressView.setState(downloadState);
                // Registered on every refresh so that download events for this path reach the
                // holder that is displaying it.
                DownloadListeners.addListener(this.frame.getDownloadPath(), this.downloadListener);
                i2 = downloadState != 3 ? 0 : 8;
            }
            downloadProgressView.setVisibility(i2);
            // Uses equals, so a null selection leaves every real frame unhighlighted.
            this.itemView.setForeground(!this.frame.equals(FrameGridAdapter.this.listener.getSelectedFrame()) ? null : FrameGridAdapter.this.placeholderDrawable);
        }

        @Override
        public void refreshTheme(int i) {
            super.refreshTheme(i);
            this.bgDrawable.setColor(ThemeColors.backgroundColor());
            this.bgDrawable.setStroke(DisplayUtils.dp(this.mActivity, 1.0f), ThemeColors.strokeColor());
            this.itemView.setBackground(this.bgDrawable);
            // Only the "no frame" icon is tinted. Clearing the filter otherwise stops a recycled
            // holder from keeping the tint on a frame preview.
            if (this.frame == null) {
                this.previewView.setColorFilter(ThemeColors.primaryColor());
            } else {
                this.previewView.setColorFilter(null);
            }
        }
    }
}
