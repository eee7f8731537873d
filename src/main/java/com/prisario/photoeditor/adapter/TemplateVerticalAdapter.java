/*
 * Shows templates as rows with a preview image and a download progress view, and hands row taps to
 * TemplateVerticalClickListener, which gets the holder. On each refresh, a holder registers its
 * one listener with DownloadManager under its template's download path. That listener reacts only
 * to events whose path matches the holder's current template. It moves the progress view through
 * its states, unzips the archive on success and forwards each event to the adapter-wide download
 * dialog while that dialog is added.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.List;

import download.DownloadManager;
import downloader.DownloadListener;
import photo.editor.background.eraser.R;
import util.FileUtils;

/**
 * A list of templates (the search results) that download on a tap and, once downloaded, are
 * picked (TemplateVerticalClickListener).
 */
public class TemplateVerticalAdapter extends BaseRecyclerAdapter {
    /**
     * Null until setData runs; rows are counted and bound only from it.
     */
    private List<TemplateBean.Template> data;
    /**
     * Shared by every holder: the last showDownloadDialog call replaces it, and any holder whose
     * template matches an event's path forwards that event to it.
     */
    DialogTemplateDownload downloadDialog;

    public TemplateVerticalAdapter(AppCompatActivity activity) {
        super(activity);
    }

    public void setData(List<TemplateBean.Template> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with null data.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_template;
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new TemplateVerticalHolder(view, mActivity);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    public class TemplateVerticalHolder extends BaseHolder {
        private final ImageView preview;
        private final DownloadProgressView progressView;
        private TemplateBean.Template template;

        /**
         * Holders are recycled for other templates, so each callback first checks the event's path
         * against the template bound now and ignores other downloads.
         */
        private final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String path) {
                if (template != null && template.getDownloadPath().equals(path)) {
                    progressView.setState(2);
                    progressView.setProgress(0);
                    if (downloadDialog != null && downloadDialog.isAdded()) {
                        downloadDialog.onDownloadStart(path);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String path, long progress, long total) {
                if (template != null && template.getDownloadPath().equals(path)) {
                    progressView.setState(2);
                    // Progress as a fraction of the whole: 512 of 2048 bytes gives 0.25.
                    progressView.setProgress((float) progress / total);
                    if (downloadDialog != null && downloadDialog.isAdded()) {
                        downloadDialog.onDownloadProgress(path, progress, total);
                    }
                }
            }

            @Override
            public void onDownloadEnd(String path, int result) {
                if (template != null && template.getDownloadPath().equals(path)) {
                    if (result == RESULT_SUCCESS) {
                        progressView.setState(3);
                        // The unzip runs before the dialog hears of the end, so the files are
                        // already extracted when it does.
                        FileUtils.unzip(template.getSavePath(), template.getUnzipPath());
                    } else {
                        // Every result other than success resets the view to state 0, but only
                        // RESULT_FAILED shows the download error.
                        progressView.setState(0);
                        if (result == RESULT_FAILED) {
                            DownloadManager.showDownloadError(mActivity);
                        }
                    }
                    if (downloadDialog != null && downloadDialog.isAdded()) {
                        downloadDialog.onDownloadEnd(path, result);
                    }
                }
            }
        };

        public TemplateVerticalHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            preview = itemView.findViewById(R.id.iv_preview);
            progressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(new TemplateVerticalClickListener(this));
        }

        @Override
        public void bind(int position, Object item) {
            template = (TemplateBean.Template) item;
            // The preview URL is DownloadConfig.BASE_URL followed by the template's preview path.
            GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.BASE_URL + template.getPreview(), preview);
            // refresh reads the template field, so bind must set it first.
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // State 3 is the one set after a successful download, and it hides the progress view
            // below.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            // This runs on every refresh, so the listener follows whichever path is bound now.
            DownloadManager.addListener(template.getDownloadPath(), downloadListener);
            progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }

        /** Shows the download dialog of this holder's template, which then follows the download. */
        void showDownloadDialog() {
            downloadDialog = DialogTemplateDownload.create(template);
            downloadDialog.show(mActivity.getSupportFragmentManager(), downloadDialog.getTag());
        }

        /**
         * These static accessors let TemplateVerticalClickListener reach the holder's private
         * state; getActivity and getOwnerActivity return the same activity.
         */
        public static TemplateBean.Template getTemplate(TemplateVerticalHolder holder) {
            return holder.template;
        }

        public static AppCompatActivity getActivity(TemplateVerticalHolder holder) {
            return holder.mActivity;
        }

        public static AppCompatActivity getOwnerActivity(TemplateVerticalHolder holder) {
            return holder.mActivity;
        }

        public static DownloadProgressView getProgressView(TemplateVerticalHolder holder) {
            return holder.progressView;
        }

        public static DownloadListener getDownloadListener(TemplateVerticalHolder holder) {
            return holder.downloadListener;
        }
    }
}
