/*
 * Shows a grid of frame thumbnails, led by a "none" cell, and applies the tapped frame to the
 * frame tool fragment the hosting activity keeps in fragment_view or fragment_container. The
 * frames arrive as a parcelable list in the arguments and are read in onBindView. The adapter
 * wraps that list, and each holder binds one frame, reads its download state from DownloadManager
 * and registers itself as the download listener for that frame's path. Tapping a frame that has
 * not been fetched starts its download, and the end callback unzips the archive and then applies
 * the frame. Cell highlights are recomputed on resume and on every FrameChangedEvent by asking the
 * host fragment for its current frame.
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

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.CollageFrameFragment;
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import download.DownloadQueue;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import util.TemplateUnzipHelper;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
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

import event.FrameChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import repository.PhotoRepository;
import decoration.SpaceItemDecoration;

public class FramePagerFragment extends BaseFragment {

    /**
     * Bundle key shared by create, which stores the list, and onBindView, which reads it back.
     */
    private static final String KEY_FRAME = "key_frame";
    private FrameAdapter frameAdapter;
    private BaseActivity mActivity;
    private BaseFragment baseFragment;
    private List<FrameBean.Frame> frames;

    private DialogFrameDownload dialogDownload;

    /**
     * The list goes into the arguments rather than a field, so the framework restores it when it
     * recreates the fragment, and onBindView can always read it from there.
     */
    public static FramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        FramePagerFragment fragment = new FramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_photo_recyclerview;
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Returning true lets the @Subscribe handler onSetFrame receive FrameChangedEvent from the
        // app bus.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws; the host fragment found below is
        // later cast to FrameFragment or CollageFrameFragment.
        this.mActivity = (BaseActivity) context;
        this.baseFragment = (BaseFragment) this.mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        if (this.baseFragment == null) {
            // the photo editor shows its tools in its fragment_container
            this.baseFragment = (BaseFragment) this.mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // A null list makes getItemCount return 0, so the grid shows no cells at all, not even the
        // "none" cell.
        frames = getArguments().getParcelableArrayList(KEY_FRAME);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Six columns on tablets and four on other devices; the 4 dp gap between cells is
        // converted to pixels through DisplayUtils.
        int column = DeviceUtils.isTablet(mActivity) ? 6 : 4;
        int dividerGap = DisplayUtils.dp2px(mActivity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dividerGap));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, column));
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Highlight and download state are not stored in the adapter but read live from the host
        // fragment and DownloadManager, so the payload refresh brings every cell up to date when
        // the page returns.
        frameAdapter.refreshChecked();
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent event) {
        frameAdapter.refreshChecked();
    }

    /**
     * A host that is not a FrameFragment is cast to CollageFrameFragment, so the host must be one
     * of these two types or the cast throws. A null result means nothing is applied, and
     * refreshCheckState then highlights the "none" cell.
     */
    public FrameBean.Frame getCurrentFrame() {
        if (this.baseFragment instanceof FrameFragment) {
            return ((FrameFragment) this.baseFragment).getCurrentFrame();
        }
        return ((CollageFrameFragment) this.baseFragment).getCurrentFrame();
    }

    /**
     * Same dispatch as getCurrentFrame; the "none" cell passes null here.
     */
    public void setFrame(FrameBean.Frame frame) {
        if (this.baseFragment instanceof FrameFragment) {
            ((FrameFragment) this.baseFragment).setFrame(frame);
        } else {
            ((CollageFrameFragment) this.baseFragment).setFrame(frame);
        }
    }

    /**
     * Adds one leading position for the "none" cell in front of the frame list, which holds the
     * same list object the fragment read from its arguments.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

        private LayoutInflater inflater;
        private List<FrameBean.Frame> frames;
        private Drawable highlightDrawable;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            // Loaded once and shared as the foreground of every highlighted cell.
            this.highlightDrawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_frame_item_select);
        }

        private void refreshChecked() {
            // The "check" payload makes RecyclerView call the three-argument onBindViewHolder for
            // each cell. That overload refreshes only the highlight and download state and does
            // not reload preview images.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // Position 0 binds null for the "none" cell, and every other position shifts down by
            // one: position 3 binds frames.get(2).
            holder.bind(position == 0 ? null : frames.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind, which super passes on to the two-argument
            // overload. A non-empty list, whatever it contains, only refreshes the check state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            // The extra one is the "none" cell: 5 frames give 6 cells.
            return frames == null ? 0 : frames.size() + 1;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.item_edit_frame, parent, false));
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            // The whole list is replaced, so every cell is rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder is both the click listener and the download listener for its own cell; its frame
     * is null when it shows the "none" cell.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private FrameBean.Frame frame;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                this.ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The Glide request is cleared so that a preview still loading for this recycled
                // view cannot land on top of the "none" icon set next.
                GlideImageUtils.clear(mActivity, this.ivPreview);
                this.ivPreview.setImageResource(R.drawable.vector_frame_none);
            } else {
                this.ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The preview URL is DownloadConfig.baseUrl followed by the frame's relative
                // preview path.
                GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.baseUrl + frame.getPreview(), this.ivPreview);
                if (!FrameHelper.isBuiltIn(frame)) {
                    int state = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                    // If an archive is already downloaded but its unzip folder is missing, it is
                    // unzipped synchronously on the binding thread, so the cell can be used
                    // without downloading again.
                    if (state == 3 && !PathUtils.pathExists(frame.getUnzipPath())) { // 下载完成，自动解压文件
                        TemplateUnzipHelper.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            // Runs on every bind, so the highlight, the progress view and the listener
            // registration match the frame just bound.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The "none" cell and built-in frames skip every download check and are applied at
            // once.
            if (this.frame != null && !FrameHelper.isBuiltIn(this.frame)) {
                int state = DownloadManager.getDownloadState(this.frame.getDownloadPath(), this.frame.getSavePath());
                // Taps in states 1 and 2 are ignored, so repeated taps cannot start a second
                // download of the same path.
                if (state == 2 || state == 1) {
                    return;
                }

                // In state 0 the progress view is set to 1 before any callback arrives, and this
                // holder is passed as the listener. The tap ends here either way, because the
                // frame is applied later from onDownloadEnd.
                if (state == 0) {
                    if (NetworkUtils.isNetworkAvailable(mActivity)) {
                        downloadProgressView.setState(1);
                        DownloadManager.startDownload(this.frame.getDownloadPath(), this.frame.getSavePath(), true, this);
                        if (PhotoRepository.showDownloadDialog) {
                        }
                    } else {
                        ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                    }
                    return;
                } else if (!TemplateUnzipHelper.isUnzipped(this.frame.getSavePath(), this.frame.getUnzipPath())) {
                    return;
                }
            }
            setFrame(this.frame);
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // Holders are recycled while listeners stay registered by path, so each callback
            // checks that it is about the frame this holder shows now. A frame with a null
            // download path never matches.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(downloadPath);
                }
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long currentLength, long contentLength) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // The progress is a fraction of the total: 512 of 2048 bytes gives 0.25.
                downloadProgressView.setProgress((float) currentLength / contentLength);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(downloadPath, currentLength, contentLength);
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int state) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                // End state 0 marks the cell with state 3 and unzips in the background. End state
                // 2 resets the cell to 0 and shows the download-failed message. Any other end
                // state resets the cell without a message.
                if (state == 0) {
                    downloadProgressView.setState(3);
                    // The frame is captured here because the holder may be rebound to another
                    // frame before the unzip finishes, and reading the field then would apply the
                    // wrong frame.
                    final FrameBean.Frame downloadedFrame = frame;
                    TemplateUnzipHelper.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new TemplateUnzipHelper.UnzipCallback() {
                        @Override
                        public void onUnzipFinished() {
                            // The frame is applied only if the fragment is still visible and
                            // DownloadQueue still reports the path as active. The post runs
                            // setFrame through MainHandler, whatever thread the unzip callback
                            // arrives on.
                            if (isVisible() && DownloadQueue.getInstance().isActive(downloadPath)) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setFrame(downloadedFrame);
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
                // The dialog gets every end state, after the cell itself has been updated.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(downloadPath, state);
                }
            }
        }

        public void refreshCheckState() {
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                // The "none" cell is highlighted exactly when the host reports no current frame.
                rootView.setForeground(getCurrentFrame() == null ? frameAdapter.highlightDrawable : null);
            } else {
                if (!FrameHelper.isBuiltIn(this.frame)) {
                    int state = DownloadManager.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);
                    // The listener is registered again on every refresh, so the holder keeps
                    // receiving callbacks for whichever frame it currently shows.
                    DownloadListenerRegistry.addListener(frame.getDownloadPath(), this);
                    // State 3 hides the progress view; every other state shows it with that state.
                    downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
                // The frame is compared with equals against the host's current frame, so when no
                // frame is applied, only the "none" cell is highlighted.
                rootView.setForeground(this.frame.equals(getCurrentFrame()) ? frameAdapter.highlightDrawable : null);
            }
        }
    }
}
