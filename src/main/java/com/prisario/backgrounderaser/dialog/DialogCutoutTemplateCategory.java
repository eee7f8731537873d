/*
 * Shows a bottom sheet listing one cutout category's templates in a two-column staggered grid. A
 * template is downloaded on its first tap and selected on a later tap. show(type, data) sets the
 * title and hands the list to TemplateAdapter. Its TemplateHolder rows size their previews,
 * register as download listeners and mirror the state DownloadManager reports. Finished downloads
 * are unzipped to the template's unzip path, and tapping a downloaded, unzipped template closes
 * the sheet and posts a SelectTemplateEvent.
 */
package com.prisario.backgrounderaser.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import decoration.SpaceItemDecoration;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean.Template;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.ToastUtils;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.List;

import event.DismissCategoryEvent;
import event.SelectTemplateEvent;

import org.greenrobot.eventbus.EventBus;

import glide.FrameTypeLabels;
import glide.ImageLoader;

import download.DownloadManager;
import downloader.DownloadListener;
import downloader.DownloadListenerManager;

import util.FileHelper;
import util.FileUtils;

public class DialogCutoutTemplateCategory extends BaseBottomSheetDialog implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private TemplateAdapter templateAdapter;

    public DialogCutoutTemplateCategory(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_cutout_template_category;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(ViewIds.btn_close).setOnClickListener(this);
        tvTitle = v.findViewById(ViewIds.cutout_template_title);
        recyclerView = v.findViewById(ViewIds.cutout_template_recycler_view);

        // The 8dp spacing is converted to pixels, and the two spans lay out items of varying
        // height, matching the preview heights set in TemplateHolder.bind.
        int space = DisplayUtils.dp2px(mActivity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        templateAdapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(templateAdapter);
    }

    /**
     * Relies on bindView having run, since it uses the title and list views found there; scrolling
     * to the top first makes the new list start at its first item rather than where an earlier
     * call left it.
     */
    public void show(CutoutTemplateBean.Type type, List<Template> data) {
        tvTitle.setText(FrameTypeLabels.getTypeName(type.getType()));
        recyclerView.scrollToPosition(0);
        templateAdapter.setTemplates(data);
        show();
    }

    @Override
    public int getHeight() {
        // Sheet height is the screen height minus 56dp; a 2340px screen at density 3 gives 2340 -
        // 168 = 2172px.
        return DeviceUtils.getScreenHeight(mActivity) - DisplayUtils.dp2px(mActivity, 56);
    }

    @Override
    public int getBackgroundRadius() {
        return DisplayUtils.dp2px(mActivity, 16);
    }

    @Override
    public void dismiss() {
        // Posting before super.dismiss means subscribers get the event on every close path,
        // including the close button and the template selection in TemplateHolder.onClick.
        EventBus.getDefault().post(new DismissCategoryEvent());
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click here closes the
        // sheet.
        dismiss();
    }

    public class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        public List<Template> templates;
        public LayoutInflater inflater;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(LayoutIds.item_frame_type_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list falls through to the full bind, which reloads the preview; a
            // non-empty one, from a partial change notification, only refreshes the download
            // indicator.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        public void setTemplates(List<Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }
    }

    public class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private Template mTemplate;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;

        public TemplateHolder(@NonNull View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(ViewIds.item_frame_type_detail_preview);
            downloadProgressView = itemView.findViewById(ViewIds.item_frame_type_detail_download);
            itemView.setOnClickListener(this);
        }

        public void bind(Template template) {
            mTemplate = template;
            // preview takes half the usable screen width and keeps the template's aspect ratio
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // On a 1080px-wide screen at density 3 the width is (1080 - 96) / 2 = 492px; a 600x900
            // template gives ratio 0.667 and height 492 / 0.667 = 738px.
            float ratio = mTemplate.getWidth() * 1.0f / mTemplate.getHeight();
            layoutParams.width = (DeviceUtils.getScreenWidth(mActivity) - DisplayUtils.dp2px(mActivity, 32)) / 2;
            layoutParams.height = (int) (layoutParams.width / ratio);
            ivPreview.setLayoutParams(layoutParams);
            ImageLoader.loadImage(mActivity, mTemplate.getPreview(), ivPreview, 8);
            // A template already in state 3 whose unzip folder is missing is unzipped here during
            // bind, so a later tap finds its files.
            if (DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3 && !FileHelper.exists(mTemplate.getUnzipPath())) {
                FileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // 0: not downloaded, 1: download requested, 2: downloading, 3: downloaded
            int state = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // Taps during a requested or running download are ignored, so a second download is not
            // started.
            if (state == 2 || state == 1) {
                return;
            }

            if (state == 0) {
                // Without a network only a toast is shown; otherwise the indicator moves to state
                // 1 and this holder becomes the download's listener, and the tap returns without
                // selecting.
                if (!NetworkUtils.isConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, StringIds.action_network_error, 500);
                    return;
                }
                downloadProgressView.setState(1);
                DownloadManager.startDownload(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, TemplateHolder.this);
                return;
            }

            // If FileUtils.ensureUnzipped reports false, the sheet stays open and no selection
            // event is posted.
            if (!FileUtils.ensureUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                return;
            }
            // Dismissing first posts DismissCategoryEvent, so subscribers receive it before
            // SelectTemplateEvent.
            dismiss();
            EventBus.getDefault().post(new SelectTemplateEvent(mTemplate));
        }

        @Override
        public void onDownloadStart(String url) {
            // Callbacks are matched by url against the template currently bound, so a holder
            // rebound to another template leaves its view alone for the old one's events.
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String url, long current, long total) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                downloadProgressView.setState(2);
                // Progress is passed as a fraction: current 512 of total 2048 gives 0.25.
                downloadProgressView.setProgress((current * 1.0F) / total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int status) {
            if (mTemplate != null && mTemplate.getDownloadPath().equals(url)) {
                // Status 2 resets the indicator and shows the download error; status 0 marks the
                // row downloaded and unzips the archive; any other status resets the indicator to
                // not downloaded.
                if (status == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(mActivity);
                } else if (status == 0) {
                    downloadProgressView.setState(3);
                    FileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        /**
         * Runs on every bind and payload refresh: it sets the indicator from DownloadManager's
         * current state, hides it once downloaded, and registers this holder for callbacks on the
         * template's download path.
         */
        public void refreshCheckState() {
            int state = DownloadManager.getDownloadState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(state);
            DownloadListenerManager.addListener(mTemplate.getDownloadPath(), this);
            downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }
}
