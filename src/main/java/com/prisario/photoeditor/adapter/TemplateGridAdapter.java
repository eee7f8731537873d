/*
 * Shows downloadable templates as a grid and lets the user pick one, downloading and unzipping it
 * first when needed. Each holder binds one template: it loads the preview, registers its own
 * download listener for the template's download path and shows the download state. A tap reads the
 * current state and either starts a download, does nothing, or unzips and reports the template to
 * the TemplateSelectListener. Because holders are recycled, every listener callback first checks
 * that the event's path is still the bound template's. Events are also forwarded to the download
 * dialog, which all holders share.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import download.DownloadManager;
import download.DownloadPathConstants;
import download.DownloadQueue;
import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;
import glide.ImageLoader;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;
import util.FileHelper;
import util.FileUtils;

public class TemplateGridAdapter extends BaseRecyclerAdapter {
    /**
     * Raw list set through setData; while it is null the grid reports zero items.
     */
    public List data;
    public final TemplateSelectListener selectListener;
    public final Drawable selectedForeground;
    /**
     * Shared by all holders: the latest tap that shows a dialog replaces it, and any holder's
     * listener forwards events to it while it is added.
     */
    public DialogTemplateDownload downloadDialog;

    public TemplateGridAdapter(AppCompatActivity activity, TemplateSelectListener templateSelectListener) {
        super(activity);
        selectListener = templateSelectListener;
        // Drawn over the row whose template equals the listener's selected template, in refresh.
        selectedForeground = ContextCompat.getDrawable(activity, DrawableRes.selected_foreground);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return LayoutRes.item_template_grid;
    }

    @Override
    public BaseHolder createHolder(View v, int viewType) {
        return new TemplateGridHolder(v, mActivity);
    }

    public class TemplateGridHolder extends BaseHolder {
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on each tap, not taken from bind, so it reflects
                // downloads that moved on since then.
                int status = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
                switch (status) {
                    case 0:
                        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                            ToastUtils.show(mActivity, DrawableRes.network_error, 500);
                            return;
                        }
                        // Marks the row at once, before any download event arrives.
                        progressView.setState(1);
                        // The dialog is shown first, so its view is there when the download's
                        // events come.
                        if (ConfigManager.showDownloadDialog) {
                            downloadDialog = DialogTemplateDownload.create(template);
                            downloadDialog.show(mActivity.getSupportFragmentManager(), downloadDialog.getTag());
                        }
                        DownloadManager.start(template.getDownloadPath(), template.getSavePath(), true, downloadListener);
                        break;
                    // States 1 and 2 are ignored, so repeated taps do not start a second download.
                    case 1:
                    case 2:
                        break;
                    default:
                        // Unzips on the calling thread; if unzipping fails, no template is
                        // selected.
                        if (!FileUtils.unzipSync(template.getSavePath(), template.getUnzipPath())) {
                            return;
                        }
                        selectListener.onTemplateSelected(template);
                }
            }
        };

        public ImageView imageView;
        public DownloadProgressView progressView;
        public TemplateBean.Template template;

        /**
         * Registered for the bound template's download path in refresh; the path check in each
         * callback drops events meant for a template this recycled holder no longer shows.
         */
        public final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadProgress(final String path, long downloadBytes, long totalBytes) {
                if (template == null || !template.getDownloadPath().equals(path)) {
                    return;
                }
                progressView.setState(2);
                // Fraction of the download, e.g. 512 of 2048 bytes gives 0.25.
                progressView.setProgress((float) downloadBytes / totalBytes);
                // Events reach the dialog while it is added, also before its window is drawn.
                if (downloadDialog != null && downloadDialog.isAdded()) {
                    downloadDialog.onDownloadProgress(path, downloadBytes, totalBytes);
                }
            }

            @Override
            public void onDownloadStart(final String path) {
                if (template == null || !template.getDownloadPath().equals(path)) {
                    return;
                }
                progressView.setState(2);
                progressView.setProgress(0);
                if (downloadDialog != null && downloadDialog.isAdded()) {
                    downloadDialog.onDownloadStart(path);
                }
            }

            @Override
            public void onDownloadEnd(final String path, int statusCode) {
                if (template == null || !template.getDownloadPath().equals(path)) {
                    return;
                }
                // Code 2 resets the row to state 0 and unregisters the activity from
                // DownloadManager.
                if (statusCode == 2) {
                    progressView.setState(0);
                    DownloadManager.unregister(mActivity);
                } else if (statusCode == 0) {
                    progressView.setState(3);
                    // Captured here so that, if the holder is rebound before unzipping ends, the
                    // downloaded template is still the one selected.
                    final TemplateBean.Template downloaded = template;
                    FileUtils.unzipAsync(template.getSavePath(), template.getUnzipPath(), new FileUtils.UnzipCallback() {
                        @Override
                        public void onUnzipSuccess() {
                            // Selection happens only while the queue still holds this path, and is
                            // posted through the main handler.
                            if (DownloadQueue.getInstance().contains(path)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectListener.onTemplateSelected(downloaded);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Any code other than 0 or 2 only resets the row to state 0.
                    progressView.setState(0);
                }
                // The dialog gets the end event after the row has handled it.
                if (downloadDialog != null && downloadDialog.isAdded()) {
                    downloadDialog.onDownloadEnd(path, statusCode);
                }
            }
        };

        public TemplateGridHolder(View itemView, AppCompatActivity mActivity) {
            super(itemView, mActivity);
            imageView = itemView.findViewById(IdRes.template_image);
            progressView = itemView.findViewById(IdRes.download_progress);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void bind(int position, Object item) {
            template = (TemplateBean.Template) item;
            // The preview address is the fixed prefix followed by the template's preview value.
            ImageLoader.load(mActivity, DownloadPathConstants.PREVIEW_PREFIX + template.getPreview(), imageView);
            // In state 3 a missing unzip folder is rebuilt from the saved file, synchronously
            // during bind.
            if (DownloadManager.getState(template.getDownloadPath(), template.getSavePath()) == 3) {
                if (!FileHelper.exists(template.getUnzipPath()))
                    FileUtils.unzip(template.getSavePath(), template.getUnzipPath());
            }
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // The listener is registered again on each refresh, so it follows the template now
            // bound.
            int status = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(status);
            DownloadListenerRegistry.register(template.getDownloadPath(), downloadListener);
            // The progress view is hidden only in state 3.
            progressView.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
            // Setting null clears the mark a recycled row may carry from an earlier template.
            itemView.setForeground(template.equals(selectListener.getSelectedTemplate()) ? selectedForeground : null);
        }
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The screen the grid picks templates for. */
    public interface TemplateSelectListener {
        void onTemplateSelected(TemplateBean.Template template);

        TemplateBean.Template getSelectedTemplate();
    }
}
