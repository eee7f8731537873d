/*
 * Displays one type's frames in a grid and lets the user download and apply them. create stores
 * the frame list in the fragment arguments, and onBindView reads it back and feeds it to
 * FrameAdapter. Each FrameHolder loads a preview from DownloadConfig.BASE_URL plus the frame's
 * preview path, shows a progress overlay driven by DownloadManager status, and registers itself as
 * the download listener for its frame's download path. A tap either applies a built-in frame at
 * once, starts a download, ignores the tap while a download is in progress, or applies a
 * downloaded frame once its archive is unzipped; download callbacks update the overlay and unzip
 * the archive on success.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.TemplateUnzipHelper;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import photo.editor.background.eraser.R;

import repository.PhotoRepository;

import decoration.SpaceItemDecoration;

public class ShopFramePagerFragment extends BaseFragment {
    private final static String KEY_FRAME = "key_frame";
    private DialogFrameDownload dialogDownload;
    private RecyclerView recyclerView;
    private List<FrameBean.Frame> frames;
    private FrameAdapter frameAdapter;

    /**
     * Frames travel through a Bundle instead of a constructor so they survive fragment
     * re-creation; the list must hold Parcelable frames.
     */
    public static ShopFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        ShopFramePagerFragment shopFramePagerFragment = new ShopFramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        shopFramePagerFragment.setArguments(bundle);
        return shopFramePagerFragment;
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_go_top_recyclerview;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Assumes the fragment was built with create; constructing it directly leaves arguments
        // null and this line throws.
        frames = this.getArguments().getParcelableArrayList(KEY_FRAME);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Tablets get three columns, other devices two.
        int spanCount = DeviceUtils.isTablet(mActivity) ? 3 : 2;
        int space = DisplayUtils.dpToPx(mActivity, 8.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        private List<FrameBean.Frame> items;
        private LayoutInflater inflater;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.item_shop_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            // Calls that carry a payload only refresh the overlay state and skip reloading the
            // preview image.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.items = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setFrames has supplied a list, so the grid starts empty.
            return items == null ? 0 : items.size();
        }
    }

    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameBean.Frame frame;
        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;

            GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.BASE_URL + frame.getPreview(), ivPreview);
            // For a non-built-in frame whose status is 3, an archive not yet unpacked (unzip path
            // absent) is unzipped here, so a previously finished download becomes usable as the
            // cell is shown.
            if (!FrameHelper.isBuiltIn(frame) && DownloadManager.getStatus(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                if (!PathUtils.pathExists(frame.getUnzipPath())) {
                    TemplateUnzipHelper.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }

            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Built-in frames skip every download check and go straight to useFrame below.
            if (!FrameHelper.isBuiltIn(frame)) {
                int status = DownloadManager.getStatus(frame.getDownloadPath(), frame.getSavePath());
                // Statuses 1 and 2 leave the tap with no effect, so repeated taps do not start a
                // second download.
                if (status == 2 || status == 1) {
                    return;
                } else if (status == 0) {
                    // With no connection the user gets a 500 ms toast and nothing is queued.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                        return;
                    }
                    // Sets overlay state 1 before the download starts so the cell reacts to the
                    // tap right away.
                    downloadProgressView.setState(1);
                    // This holder is passed as the listener, so progress and end callbacks arrive
                    // at the cell that started the download.
                    DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    boolean downloadStarted = PhotoRepository.downloadStarted;
                    return;
                } else {
                    // Any other status applies the frame only once its archive has been unpacked;
                    // until then the tap is dropped.
                    if (!TemplateUnzipHelper.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
            }
            ((ShopActivity) mActivity).useFrame(frame);
        }

        @Override
        public void onDownloadStart(String filePath) {
            // Holders are recycled, so callbacks for a path other than the currently bound frame's
            // download path are ignored.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(filePath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(filePath);
                }
            }
        }

        @Override
        public void onDownloadEnd(String filePath, int status) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(filePath)) {
                // Status 2 resets the overlay and shows an error; status 0 sets overlay state 3
                // and unpacks the archive; any other status only resets the overlay.
                if (status == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadError(mActivity);
                } else if (status == 0) {
                    downloadProgressView.setState(3);
                    TemplateUnzipHelper.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    downloadProgressView.setState(0);
                }

                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(filePath, status);
                }
            }
        }

        @Override
        public void onDownloadProgress(String filePath, long soFarBytes, long totalBytes) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(filePath)) {
                downloadProgressView.setState(2);
                // Progress is a 0..1 fraction, e.g. 512 of 2048 bytes gives 0.25; float division
                // means a zero total yields infinity or NaN rather than an exception.
                downloadProgressView.setProgress((float) soFarBytes / totalBytes);

                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(filePath, soFarBytes, totalBytes);
                }
            }
        }

        public void refreshCheckState() {
            // Built-in frames never show the overlay and register no download listener.
            if (FrameHelper.isBuiltIn(frame)) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                int status = DownloadManager.getStatus(frame.getDownloadPath(), frame.getSavePath());
                downloadProgressView.setState(status);
                // Registering on every refresh keeps a recycled holder subscribed to the path of
                // the frame it now shows.
                DownloadListenerRegistry.register(frame.getDownloadPath(), this);
                // Status 3 hides the overlay; every other status keeps it visible with the
                // matching state.
                if (status == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
