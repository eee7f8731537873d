/*
 * Shows poster templates in a grid and passes the tapped template to the PosterFragment the
 * activity keeps in fragment_view or fragment_container. Unlike the frame pager it has no "none"
 * cell, and every template goes through the download check. Tapping a template that has not been
 * fetched starts its download and may open a DialogTemplateDownload, and the end callback unzips
 * the archive before applying the template. Each holder registers as the listener for its
 * template's download path and forwards callbacks to the dialog while the dialog is added.
 * Highlights are recomputed on resume, on every TemplateSelectedEvent and right after a tap
 * applies a template.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.PosterFragment;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import download.DownloadQueue;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.TemplateUnzipHelper;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import photo.editor.background.eraser.R;

import event.TemplateSelectedEvent;
import org.greenrobot.eventbus.Subscribe;
import repository.PhotoRepository;
import decoration.SpaceItemDecoration;

public class PosterPagerFragment extends BaseFragment {

    /**
     * Bundle key shared by create and onBindView.
     */
    private static final String KEY_TEMPLATE = "key_template";
    private RecyclerView recyclerView;
    private List<TemplateBean.Template> templates;
    private TemplateAdapter templateAdapter;
    private PosterFragment posterFragment;

    private DialogTemplateDownload dialogDownload;

    /**
     * The list is stored in the arguments so the framework restores it on recreation.
     */
    public static PosterPagerFragment create(ArrayList<TemplateBean.Template> templates) {
        PosterPagerFragment fragment = new PosterPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_TEMPLATE, templates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_photo_recyclerview;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a PhotoEditorActivity, and it is stored in the inherited mActivity.
        // The host fragment must be a PosterFragment, or the casts below throw.
        this.mActivity = (PhotoEditorActivity) context;
        this.posterFragment = (PosterFragment) ((BaseActivity) this.mActivity).getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        if (this.posterFragment == null) {
            // the photo editor shows its tools in its fragment_container
            this.posterFragment = (PosterFragment) ((BaseActivity) this.mActivity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // A null list gives the adapter zero cells.
        templates = getArguments().getParcelableArrayList(KEY_TEMPLATE);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Six columns on tablets and four on other devices, with a 4 dp gap converted to pixels.
        int column = DeviceUtils.isTablet(mActivity) ? 6 : 4;
        int dividerGap = DisplayUtils.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dividerGap));
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, column);
        recyclerView.setLayoutManager(layoutManager);
        templateAdapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(templateAdapter);
        templateAdapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Highlights and download states are read live, so every cell is refreshed whenever the
        // page returns.
        templateAdapter.refreshChecked();
    }

    @Subscribe
    public void onSetPoster(TemplateSelectedEvent event) {
        templateAdapter.refreshChecked();
    }

    /**
     * Positions map one-to-one onto templates, with no leading extra cell.
     */
    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        private List<TemplateBean.Template> templates;
        private LayoutInflater inflater;
        private Drawable highlightDrawable;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            this.highlightDrawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_frame_item_select);
        }

        private void refreshChecked() {
            // The "check" payload routes each cell to the partial refresh, which leaves preview
            // images untouched.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            // Position 2 binds templates.get(2); no offset is applied.
            holder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind through super. Any non-empty payload only
            // refreshes the check and download state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(R.layout.item_template_poster, parent, false));
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private TemplateBean.Template template;

        public TemplateHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            this.template = template;
            // The preview URL is DownloadConfig.baseUrl followed by the relative preview path.
            // Every template is treated as downloadable, because there is no built-in case.
            GlideImageUtils.loadImageSized(mActivity, DownloadConfig.baseUrl + template.getPreview(), ivPreview, 8);
            int state = DownloadManager.getDownloadState(template.getDownloadPath(), template.getSavePath());
            // A downloaded archive whose unzip folder is missing is unzipped synchronously here,
            // so it needs no new download.
            if (state == 3 && !PathUtils.pathExists(template.getUnzipPath())) { // 下载完成，自动解压文件
                TemplateUnzipHelper.unzip(template.getSavePath(), template.getUnzipPath());
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The state is read fresh on each tap. Taps in states 1 and 2 are ignored, so one path
            // cannot be downloaded twice at once.
            int state = DownloadManager.getDownloadState(template.getDownloadPath(), template.getSavePath());
            if (state == 2 || state == 1) {
                return;
            }

            // State 0 starts a download if the network is available and otherwise shows a toast.
            // The tap ends here either way, and the template is applied later from onDownloadEnd.
            if (state == 0) {
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    downloadProgressView.setState(1);
                    // The dialog is kept in dialogDownload so that later download callbacks are
                    // forwarded to it; it is shown first, so its view is there when they come.
                    if (PhotoRepository.showDownloadDialog) {
                        dialogDownload = DialogTemplateDownload.create(template);
                        dialogDownload.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialogDownload.getTag());
                    }
                    DownloadManager.startDownload(template.getDownloadPath(), template.getSavePath(), true, this);
                } else {
                    ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                }
                return;
            } else if (!TemplateUnzipHelper.isUnzipped(template.getSavePath(), template.getUnzipPath())) {
                return;
            }
            posterFragment.setTemplate(template);
            // The highlight is refreshed directly, so it moves without waiting for a
            // TemplateSelectedEvent.
            templateAdapter.refreshChecked();
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // The download path is compared with the template this recycled holder shows now. The
            // template's download path must not be null, because equals is called on it.
            if (template != null && template.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
                // Callbacks reach the dialog only while it is added to a fragment manager; later
                // dialogs replace the field, so only the latest one is updated.
                if (dialogDownload != null && dialogDownload.isAdded()) {
                    dialogDownload.onDownloadStart(downloadPath);
                }
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long currentLength, long contentLength) {
            if (template != null && template.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // The progress is a fraction: 300 of 1200 bytes gives 0.25.
                downloadProgressView.setProgress((float) currentLength / contentLength);
                if (dialogDownload != null && dialogDownload.isAdded()) {
                    dialogDownload.onDownloadProgress(downloadPath, currentLength, contentLength);
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int state) {
            if (template != null && template.getDownloadPath().equals(downloadPath)) {
                // End state 0 marks the cell with state 3 and unzips in the background. End state
                // 2 resets the cell and shows the failure message. Other end states reset the cell
                // silently.
                if (state == 0) {
                    downloadProgressView.setState(3);
                    // The template is captured because the holder may be rebound to another
                    // template before the unzip callback runs.
                    final TemplateBean.Template downloaded = template;
                    TemplateUnzipHelper.unzipAsync(template.getSavePath(), template.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                        @Override
                        public void onUnzipFinished() {
                            // The template is applied only if the fragment is still visible and
                            // the queue still reports the path active. The work is posted to
                            // MainHandler, so it runs there whatever thread the callback uses.
                            if (isVisible() && DownloadQueue.getInstance().isActive(downloadPath)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        posterFragment.setTemplate(downloaded);
                                        templateAdapter.refreshChecked();
                                    }
                                });
                            }
                        }
                    });
                } else if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadFailed(mActivity);
                } else {
                    downloadProgressView.setState(0);
                }
                // The dialog receives every end state, after the cell itself has been updated.
                if (dialogDownload != null && dialogDownload.isAdded()) {
                    dialogDownload.onDownloadEnd(downloadPath, state);
                }
            }
        }

        /**
         * There is no null check here, so the holder must already be bound. The payload refresh
         * reaches only cells that have been bound.
         */
        public void refreshCheckState() {
            int state = DownloadManager.getDownloadState(template.getDownloadPath(), template.getSavePath());
            downloadProgressView.setState(state);
            // The listener is registered again on each refresh, so callbacks follow the template
            // this holder currently shows.
            DownloadListenerRegistry.addListener(template.getDownloadPath(), this);
            downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            // A cell is highlighted when its template equals the one the PosterFragment reports as
            // current.
            rootView.setForeground(template.equals(posterFragment.getCurrentTemplate()) ? templateAdapter.highlightDrawable : null);
        }
    }
}
