/*
 * Shows frames as a two-column list of thumbnails, each sized to its frame's aspect ratio, and
 * reports the user's pick to a FrameSelectionListener, which holds the current selection. A remote
 * frame must be downloaded and unzipped before it can be picked. A click on an undownloaded frame
 * starts a download, and each holder's DownloadListener pushes progress to that holder's progress
 * view and to the shared download dialog when it is showing. When a download ends, the archive is
 * unzipped, and the frame is picked automatically if its path is still in the DownloadQueue. Local
 * frames skip every download check.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import download.DownloadManager;
import download.DownloadPathConstants;
import download.DownloadQueue;
import downloader.DownloadListener;
import glide.ImageLoader;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;
import util.FileHelper;
import util.TemplateUnzipHelper;

public class FrameVerticalAdapter extends BaseRecyclerAdapter {
    private final FrameSelectionListener listener;
    /**
     * Stays null until setItems is called, and getItemCount reports 0 until then.
     */
    private List items;
    /**
     * Loaded once and shared by every holder as the foreground of the selected item.
     */
    private final Drawable checkDrawable;

    public FrameVerticalAdapter(AppCompatActivity activity, FrameSelectionListener listener) {
        super(activity);
        this.listener = listener;
        this.checkDrawable = ContextCompat.getDrawable(activity, DrawableRes.frame_item_selected);
    }

    @Override
    public int getLayoutId(int viewType) {
        return LayoutRes.item_frame_vertical;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseHolder createHolder(View itemView, int viewType) {
        return new FrameVerticalHolder(itemView, this.mActivity);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shared by all holders; download callbacks forward to it only when it is non-null and
     * visible.
     */
    private DialogFrameDownload downloadDialog;

    public class FrameVerticalHolder extends BaseHolder {
        private ImageView thumbView;
        private DownloadProgressView progressView;
        /**
         * Holders are recycled, so the download callbacks compare their path against this field to
         * ignore events meant for a frame bound earlier.
         */
        private FrameBean.Frame frame;

        public FrameVerticalHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            this.thumbView = (ImageView) itemView.findViewById(IdRes.iv_frame_preview);
            this.progressView = (DownloadProgressView) itemView.findViewById(IdRes.download_progress_view);
            // Field initializers run before the rest of the constructor body, so clickListener is
            // already assigned here.
            itemView.setOnClickListener(this.clickListener);
        }

        @Override
        public void bind(int position, Object entityObject) {
            this.frame = (FrameBean.Frame) entityObject;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            float ratio = (float) frame.getWidth() / frame.getHeight();
            // Half of the screen width less 32dp. For example, a 1080px screen at density 2 gives
            // (1080 - 64) / 2 = 508px.
            layoutParams.width = (DeviceUtils.getScreenWidth(this.mActivity) - DisplayUtils.dp2px(this.mActivity, 32.0F)) / 2;
            // Height follows the frame's ratio: a 600x800 frame has ratio 0.75, so a 508px width
            // gives 508 / 0.75 ≈ 677px.
            layoutParams.height = (int) (layoutParams.width / ratio);
            thumbView.setLayoutParams(layoutParams);
            ImageLoader.loadPreview(this.mActivity, DownloadPathConstants.BASE_PATH + frame.getPreview(), this.thumbView, 8);
            // Restores missing unzipped files before refresh reads the download state for display.
            handleStart();
            refresh(position);
        }

        // A downloaded frame whose files are missing gets unzipped again
        private void handleStart() {
            if (!FrameHelper.isLocalFrame(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // Only state 3, which refresh treats as finished by hiding the progress view,
                // triggers a new unzip, and only when the unzip folder is gone.
                if (state == 3 && !FileHelper.exists(frame.getUnzipPath())) {
                    TemplateUnzipHelper.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (frame != null && !FrameHelper.isLocalFrame(frame)) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // This class sets states 1 and 2 when a download is requested and while it
                    // reports progress, so clicks in those states are ignored and no second
                    // download starts.
                    if (state == 2 || state == 1)
                        return;
                    if (state == 0) {
                        if (NetworkUtils.isConnected(mActivity)) {
                            // Shows state 1 at once, before the first download callback arrives.
                            progressView.setState(1);
                            DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, downloadListener);
                            // the flag is read but its value is not used
                            boolean unused = ConfigManager.enabled;
                            return;
                        } else {
                            ToastUtils.show(mActivity, DrawableRes.no_network_message, 500);
                            return;
                        }
                    }
                    // In any other state the click only selects once the archive is confirmed
                    // unzipped; otherwise it is dropped.
                    if (!TemplateUnzipHelper.checkUnzipped(frame.getSavePath(), frame.getUnzipPath()))
                        return;
                }
                // Local frames reach this line directly, without any state check.
                listener.onFrameSelected(frame);
            }
        };

        @Override
        public void refresh(int position) {
            if (!FrameHelper.isLocalFrame(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(state);
                // Registers again on every refresh so that a recycled holder hears about its
                // current frame's path.
                downloader.DownloadManager.addListener(frame.getDownloadPath(), downloadListener);
                // The progress view stays visible for every state except 3.
                progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }

            // The check mark depends on equals against the listener's selection, so refreshing an
            // item is enough to update it.
            itemView.setForeground(frame.equals(listener.getSelectedFrame()) ? checkDrawable : null);
        }

        private final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadPath) {
                if (frame == null || !frame.getDownloadPath().equals(downloadPath))
                    return;
                progressView.setState(2);
                progressView.setProgress(0);
                if (downloadDialog != null && downloadDialog.isVisible())
                    downloadDialog.onDownloadStart(downloadPath);
            }

            @Override
            public void onDownloadProgress(String downloadPath, long progress, long max) {
                if (frame == null || !frame.getDownloadPath().equals(downloadPath))
                    return;
                progressView.setState(2);
                // Converts progress to a 0–1 fraction, e.g. 250 of 1000 bytes gives 0.25.
                progressView.setProgress((float) progress / max);
                if (downloadDialog != null && downloadDialog.isVisible())
                    downloadDialog.onDownloadProgress(downloadPath, progress, max);
            }

            @Override
            public void onDownloadEnd(String downloadPath, int result) {
                if (frame == null || !frame.getDownloadPath().equals(downloadPath))
                    return;
                // Result 2 resets the view to state 0 and shows the failure message. Result 0
                // marks state 3 and unzips. Any other result resets to state 0 silently.
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(mActivity);
                } else if (result == 0) {
                    progressView.setState(3);
                    // Captured because the holder may be bound to another frame before unzipping
                    // finishes.
                    final FrameBean.Frame downloadedFrame = frame;
                    TemplateUnzipHelper.unzipWithCallback(frame.getSavePath(), frame.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                        @Override
                        public void onUnzipFinish() {
                            // Auto-selects only while the path is still in the DownloadQueue, and
                            // the selection is posted through MainHandler.
                            if (DownloadQueue.get().contains(downloadPath)) {
                                MainHandler.get().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFrameSelected(downloadedFrame);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    progressView.setState(0);
                }
                // The dialog is told about every result, including failures.
                if (downloadDialog != null && downloadDialog.isVisible())
                    downloadDialog.onDownloadEnd(downloadPath, result);
            }
        };
    }

}
