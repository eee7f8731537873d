/*
 * Lists the downloadable image borders as a horizontal strip and applies the chosen one to the fit
 * preview. Each row is a StyleHolder bound by StyleAdapter: row 0 is a fixed "no border" item, and
 * rows 1..n map to the repository's entities shifted by one. Tapping a row either starts its
 * download, composes the border onto the activity's current bitmap, or, on a second tap of the
 * selected border, opens FitFrameEditView in the three-level container. Download callbacks come
 * back to the same holders and are matched by URL, so a recycled holder ignores updates for a
 * border it no longer shows. After a selection change, selectedEntity is read by every holder
 * through a "check" payload refresh.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import download.DownloadQueue;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.TemplateUnzipHelper;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import com.lb.library.MainHandler;

import java.io.File;
import java.util.List;

import photo.editor.background.eraser.R;

import u4.BorderEntity;
import v4.BorderRepository;
import decoration.SpaceItemDecoration;
import downloader.DownloadListener;

public class FitBorderStylePager extends BasePager {

    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private RecyclerView recyclerView;
    private StyleAdapter adapter;
    private List<BorderEntity> borderEntities;
    /**
     * Null means the "no border" row is selected, which is also the starting state. Rows compare
     * against it by reference, so it must be the same object held in borderEntities.
     */
    private BorderEntity selectedEntity;
    /**
     * Created on the first second tap of a selected border and reused afterwards, so edits such as
     * flips stay with it between openings.
     */
    private FitFrameEditView frameEditView;
    private FitView fitView;
    private FitThreeLevelView threeLevelView;

    public FitBorderStylePager(PhotoEditorActivity activity,
                               FitFragment fragment, FitView fitView, FitThreeLevelView threeLevelView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_fit_border_style, null);
        recyclerView = mContentView.findViewById(R.id.rv_border_style);
        // 16dp in pixels; at a density of 3 this is 48, so the decoration gets 12 as its first
        // argument and 48 for the last two.
        int space = DisplayUtils.dpToPx(activity, 16.0F);
        // Read once here, so the strip shows the repository's list as it was when the pager was
        // built.
        borderEntities = BorderRepository.getInstance(activity).getBorders();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space / 4, true, false, space, space));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StyleAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
    }

    public BorderEntity getSelectedEntity() {
        return selectedEntity;
    }

    private class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView frameThumb;
        private ImageView ivSelect;
        private DownloadProgressView downloadProgressView;
        private BorderEntity borderEntity;

        public StyleHolder(View itemView) {
            super(itemView);
            frameThumb = itemView.findViewById(R.id.frame_thumb);
            ivSelect = itemView.findViewById(R.id.iv_select);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        /**
         * Each bind resets everything the other branch sets, such as background, scale type,
         * pending image load and select icon, because a recycled holder may previously have shown
         * the other kind of row.
         */
        public void bind(int position) {
            if (position == 0) {
                borderEntity = null;
                frameThumb.setBackgroundResource(R.drawable.shape_mirror_thumb_bg);
                frameThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Clears any thumbnail load still pending from an earlier binding before the
                // vector resource is set, so a late load cannot overwrite it.
                GlideImageUtils.clear(activity, frameThumb);
                frameThumb.setImageResource(R.drawable.vector_frame_none);
                ivSelect.setBackgroundResource(R.drawable.shape_mirror_selected_border);
                ivSelect.setImageDrawable(null);
            } else {
                // Row 1 maps to index 0; the "none" row makes positions one greater than list
                // indexes.
                borderEntity = borderEntities.get(position - 1);
                frameThumb.setBackground(null);
                frameThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideImageUtils.loadImageDefault(activity, borderEntity.getThumbPath(), frameThumb);
                ivSelect.setBackgroundResource(R.drawable.select_frame_mark);
                ivSelect.setImageResource(R.drawable.vector_border_select_adjust);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(final View v) {
            if (getAdapterPosition() == 0) {
                selectedEntity = borderEntity;
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            } else {
                // The same state code drives this tap and refreshCheckState. Codes 1 and 2 ignore
                // the tap, and code 0 starts a download. Any other code falls through to the unzip
                // check and then to selection.
                int state = DownloadManager.getDownloadState(borderEntity.getDownloadUrl(), borderEntity.getSavePath());
                if (state == 2) {
                    return;
                }
                if (state == 1) {
                    return;
                }
                if (state == 0) {
                    if (NetworkUtils.isConnected(activity)) {
                        // Sets the progress view before the download starts so the tap is
                        // acknowledged at once; this holder is passed as the listener for the
                        // callbacks below.
                        downloadProgressView.setState(1);
                        DownloadManager.startDownload(borderEntity.getDownloadUrl(), borderEntity.getSavePath(),
                                true, this);
                    } else {
                        ToastUtils.show(activity, R.string.p_network_request_exception, 500);
                    }
                    return;
                }
                // A downloaded archive that is not yet extracted cannot be applied, so the tap
                // does nothing until unzipping finishes.
                if (!TemplateUnzipHelper.isUnzipped(borderEntity.getSavePath(), borderEntity.getUnzipPath())) {
                    return;
                }
                // A second tap on the border that is already applied opens the frame editor
                // instead of recomposing it.
                if (selectedEntity == borderEntity) {
                    if (frameEditView == null) {
                        frameEditView = new FitFrameEditView(activity, fitView);
                    }
                    frameEditView.attach(threeLevelView);
                    frameEditView.setFrameEntity(borderEntity);
                    return;
                } else {
                    selectedEntity = borderEntity;
                    Bitmap source = activity.getCurrentBitmap();
                    // The border and mask images are read from the extraction folder by their
                    // entity file names and combined with the activity's current bitmap. The
                    // composed result replaces the fit view's bitmap.
                    Bitmap border = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getBorderName());
                    Bitmap mask = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getMaskName());
                    Bitmap bitmap = BitmapUtil.createBorderBitmap(source, border, mask);
                    fitView.setOriginalBitmap(bitmap, true);
                }
            }
            // Reached only after a selection change; the early returns above skip it because they
            // leave the selection unchanged.
            adapter.refreshCheckStates();
        }

        /**
         * Also used as the payload-only rebind, so it updates the progress view, unzip and
         * selection mark without reloading the thumbnail.
         */
        public void refreshCheckState(int position) {
            if (position == 0) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                int state = DownloadManager.getDownloadState(borderEntity.getDownloadUrl(), borderEntity.getSavePath());
                downloadProgressView.setState(state);
                // Registers this holder for the row's URL on every bind, so callbacks follow
                // whichever holder currently shows that border.
                DownloadManager.addDownloadListener(borderEntity.getDownloadUrl(), this);
                if (state == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                    if (!PathUtils.pathExists(borderEntity.getUnzipPath())) {
                        // Unzips synchronously on the UI thread when a completed download has no
                        // extraction folder yet, so a later tap can pass the isUnzipped check.
                        TemplateUnzipHelper.unzip(borderEntity.getSavePath(), borderEntity.getUnzipPath());
                    }
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
            }
            // For row 0, borderEntity is null, so the "none" mark shows exactly when nothing is
            // selected.
            if (selectedEntity == borderEntity) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadEnd(String url, int state) {
            // Holders are recycled and the listener is keyed by URL, so the event is handled only
            // if this holder is still bound to the border whose URL finished.
            if (borderEntity != null && borderEntity.getDownloadUrl() != null && borderEntity.getDownloadUrl().equals(url)) {
                // End code 2 resets the row to state 0 and shows the download error. End code 0
                // unzips in the background, and any other code just resets the row.
                if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else if (state == 0) {
                    downloadProgressView.setState(3);
                    // Captured before the async unzip because borderEntity may be rebound to
                    // another row before the callback runs.
                    final BorderEntity downloadedEntity = borderEntity;
                    TemplateUnzipHelper.unzipAsync(borderEntity.getSavePath(), borderEntity.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                        @Override
                        public void onUnzipFinished() {
                            // The result is applied automatically only if the pager passes
                            // isVisible(1) and the URL is still in the download queue; otherwise
                            // the archive is just left extracted for a later tap.
                            if (isVisible(1) && DownloadQueue.getInstance().contains(url)) {
                                // The unzip callback may run off the main thread, so bitmap work
                                // and view updates are posted to the main handler.
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedEntity = downloadedEntity;
                                        Bitmap source = activity.getCurrentBitmap();
                                        Bitmap border = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getBorderName());
                                        Bitmap mask = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getMaskName());
                                        Bitmap bitmap = BitmapUtil.createBorderBitmap(source, border, mask);
                                        fitView.setOriginalBitmap(bitmap, true);
                                        adapter.refreshCheckStates();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String url, long downloadBytes, long totalBytes) {
            if (borderEntity != null && borderEntity.getDownloadUrl() != null && borderEntity.getDownloadUrl().equals(url)) {
                downloadProgressView.setState(2);
                // Multiplying by 1.0f forces float division, e.g. 512 of 2048 bytes gives 0.25. If
                // totalBytes is 0 the result is infinity or NaN rather than an exception.
                downloadProgressView.setProgress(1.0f * downloadBytes / totalBytes);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (borderEntity != null && borderEntity.getDownloadUrl() != null && borderEntity.getDownloadUrl().equals(url)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0.0F);
            }
        }
    }

    /**
     * Item count is one more than the border list to hold the leading "none" row.
     */
    private class StyleAdapter extends RecyclerView.Adapter<StyleHolder> {

        @Override
        public void onBindViewHolder(StyleHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(StyleHolder holder, int position, List<Object> payloads) {
            // Binds without payloads go through the full bind. Binds carrying the "check" payload
            // only refresh download state and selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(activity).inflate(R.layout.item_border_style, parent, false));
        }

        @Override
        public int getItemCount() {
            return borderEntities.size() + 1;
        }

        private void refreshCheckStates() {
            // Passes the "check" payload for every row, so a selection change updates marks
            // without reloading thumbnails.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

}
