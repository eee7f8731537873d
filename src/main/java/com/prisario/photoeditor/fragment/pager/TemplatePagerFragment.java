/*
 * Shows one page of templates as a two-column staggered grid, sizes each cell from the template's
 * width-to-height ratio, and drives each template's download, unzip and selection from a tap. The
 * template list comes from the fragment arguments written by create and is handed to the adapter
 * in onBindView. Each TemplateHolder reads its template's state from DownloadManager and registers
 * itself as the listener for that download path. It mirrors start, progress and end events into
 * its DownloadProgressView and, when one is added, into the shared download dialog. On each resume
 * the fragment re-reads every bound item's state through a payload-only rebind, so images and
 * sizes are not redone.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.TemplateUnzipHelper;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import appbus.AppBus;
import decoration.SpaceItemDecoration;
import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;
import event.TemplateSelectEvent;
import repository.PhotoRepository;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class TemplatePagerFragment extends BaseFragment {
    /**
     * Bundle key under which create stores the list and onBindView reads it back; both sides must
     * use this same key.
     */
    private static final String KEY_TEMPLATE = "key_template";
    private List<TemplateBean.Template> templates;
    private RecyclerView recyclerView;
    private TemplateAdapter templateAdapter;
    /**
     * Shared by every holder in this fragment; replaced on each started download while the dialog
     * option is on, and checked with isAdded before any event is forwarded to it.
     */
    private DialogTemplateDownload dialogDownload;

    /**
     * Build the fragment here rather than with the constructor: onBindView reads the list from the
     * arguments, and getArguments() returns null when no Bundle was set.
     */
    public static TemplatePagerFragment create(ArrayList<TemplateBean.Template> templates) {
        TemplatePagerFragment fragment = new TemplatePagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_TEMPLATE, templates);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_go_top_recyclerview;
    }

    @Override
    protected void onBindView(View layoutView, LayoutInflater inflater, Bundle savedInstanceState) {
        templates = getArguments().getParcelableArrayList(KEY_TEMPLATE);
        recyclerView = (RecyclerView) layoutView.findViewById(R.id.recyclerView);
        // 8dp gap between cells; bind computes cell width on its own from the screen width minus
        // 32dp, so it does not follow this value.
        int gridSpace = DisplayUtils.dp2px(mActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(gridSpace));
        // Two vertical columns; the empty onDetachedFromWindow override means the manager's own
        // detach handling is skipped when the RecyclerView leaves the window.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            }
        };

        recyclerView.setLayoutManager(gridLayoutManager);
        templateAdapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(templateAdapter);
        // The adapter holds the same list object as the fragment field, not a copy.
        templateAdapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Download states can change while the fragment is paused, so each resume rebinds all
        // items with the "check" payload, which only reruns refreshCheckState.
        templateAdapter.refreshCheckState2();
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {

        private List<TemplateBean.Template> templates;

        private LayoutInflater inflater;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        /**
         * The "check" payload is non-empty, so every item goes through the three-argument
         * onBindViewHolder and skips bind.
         */
        private void refreshCheckState2() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind, which the base class routes to the
            // two-argument onBindViewHolder and so to bind; any payload, whatever its value, only
            // refreshes the download state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.refreshCheckState();
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(R.layout.item_template, parent, false));
        }

        @Override
        public int getItemCount() {
            // Zero until setTemplates runs, and zero if the arguments held no list.
            return templates == null ? 0 : templates.size();
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    /**
     * Listener for its own template's download; holders are recycled to other templates, so each
     * callback first checks that the path key still matches mTemplate.
     */
    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private TemplateBean.Template mTemplate;

        public TemplateHolder(View itemView) {
            super(itemView);
            ivPreview = (ImageView) itemView.findViewById(R.id.iv_preview);
            downloadProgressView = (DownloadProgressView) itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            this.mTemplate = template;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            // On a 1080px-wide screen at 3x density, 32dp is 96px, so width is (1080 - 96) / 2 =
            // 492, and a 600x900 template (ratio 0.667) gets 492 / 0.667 = 738px height. A zero
            // template height always yields a cell height of 0.
            float wh = (float) mTemplate.getWidth() / mTemplate.getHeight();
            layoutParams.width = (DeviceUtils.getScreenWidth(mActivity) - DisplayUtils.dp2px(mActivity, 32.0F)) / 2;
            layoutParams.height = (int) (layoutParams.width / wh);
            ivPreview.setLayoutParams(layoutParams);
            // Preview URL is DownloadConfig.BASE_URL followed by the template's preview path.
            GlideImageUtils.loadRoundImage(mActivity, DownloadConfig.BASE_URL + this.mTemplate.getPreview(), ivPreview, 8);
            // 防止解压异常
            if (DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3
                    && !PathUtils.exists(mTemplate.getUnzipPath())) {
                TemplateUnzipHelper.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            // Runs last so the progress view and the listener registration reflect the template
            // just assigned.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // States 1 and 2 return at once, so another tap while either holds starts nothing; 0
            // starts a download; any other value tries to select the template.
            int downloadStatus = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            if (downloadStatus == 2
                    || downloadStatus == 1) {
                return;
            } else if (downloadStatus == 0) {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                    return;
                }
                // The cell shows state 1 from the tap on; onDownloadStart and onDownloadProgress
                // later move it to 2.
                downloadProgressView.setState(1);
                if (PhotoRepository.showDownloadDialog) {
                    // The dialog is a fragment field, so only the most recently started download
                    // is mirrored in it. It is shown first, so its view is there when the
                    // download's events come.
                    dialogDownload = DialogTemplateDownload.create(mTemplate);
                    dialogDownload.show(((BaseActivity) mActivity).getSupportFragmentManager(), dialogDownload.getTag());
                }
                // Passes this holder as the listener, so the callbacks below receive this
                // template's path key.
                DownloadManager.startDownload(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
            } else {
                // Stops without posting when ensureUnzipped returns false; otherwise the template
                // is published on AppBus as a TemplateSelectEvent.
                if (!TemplateUnzipHelper.ensureUnzipped(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                    return;
                }
                AppBus.getInstance().post(new TemplateSelectEvent(mTemplate));
            }
        }

        @Override
        public void onDownloadEnd(String pathKey, int state) {
            // Ignores events that arrive before any bind or that carry a path other than the
            // template this holder now shows.
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(pathKey)) {
                return;
            }
            // End state 2 resets the view to 0 and lets DownloadManager report the error; state 0
            // shows state 3 and extracts the archive; any other value resets to 0. The dialog gets
            // the same call after the holder's own update.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadManager.handleDownloadError(mActivity);
            } else if (state == 0) {
                downloadProgressView.setState(3);
                TemplateUnzipHelper.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            if (dialogDownload != null && dialogDownload.isAdded()) {
                dialogDownload.onDownloadEnd(pathKey, state);
            }
        }

        @Override
        public void onDownloadProgress(String pathKey, long doneSize, long totalSize) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(pathKey)) {
                return;
            }
            downloadProgressView.setState(2);
            // Fraction of bytes done, e.g. 250000 of 1000000 gives 0.25.
            downloadProgressView.setProgress((float) doneSize / totalSize);
            if (dialogDownload != null && dialogDownload.isAdded()) {
                dialogDownload.onDownloadProgress(pathKey, doneSize, totalSize);
            }
        }

        @Override
        public void onDownloadStart(String pathKey) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(pathKey)) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress restarts from 0 on each new start.
            downloadProgressView.setProgress(0);
            if (dialogDownload != null && dialogDownload.isAdded()) {
                dialogDownload.onDownloadStart(pathKey);
            }
        }

        public void refreshCheckState() {
            // Called from both bind and the check payload, so registration is repeated on every
            // bind and every resume; the view is hidden only in state 3.
            int downloadState = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(downloadState);
            DownloadListenerRegistry.register(mTemplate.getDownloadPath(),this);
            downloadProgressView.setVisibility(downloadState == 3 ? View.GONE : View.VISIBLE);
        }
    }
}
