/*
 * Shows one sticker group as a four-column grid with a download button and drives that group's
 * download. bind builds the group's remote URLs, save folder and local file paths, then refresh
 * asks DownloadManager for the group's state and picks what the grid shows and how the button
 * looks. A click on the button in state 0 checks the network and calls startDownload.
 * startDownload's listener feeds progress to the button and to an optional dialog, and calls
 * refresh again when each download ends. Tapping a sticker opens the shop page while the group
 * isn't local, or posts a StickerEvent once it is.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.prisario.photoeditor.utils.PathUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import downloader.DownloadListener;
import org.greenrobot.eventbus.EventBus;
import repository.PhotoRepository;
import event.StickerEvent;

public class CutoutDownloadStickerViewHolder extends BaseHolder implements View.OnClickListener {
    private ResourceBean.GroupBean groupBean;
    private RecyclerView stickerRecyclerView;
    private List<String> imagePaths;
    private DownloadStickerAdapter downloadStickerAdapter;
    /**
     * Cleared and refilled on every bind rather than replaced; startDownload copies it before
     * handing it to DownloadManager.
     */
    private final List<String> urls = new ArrayList<>();
    private String saveFolderPath;
    private ButtonProgressView buttonProgressView;
    /**
     * Set only by refresh, and decides what a sticker tap does.
     */
    private boolean isLocal;
    /**
     * Download callbacks are forwarded to it only while it is non-null and visible.
     */
    private DialogResourceDownload dialogDownload;

    public CutoutDownloadStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        itemView.setBackgroundColor(0xfff2f2f2);
        stickerRecyclerView = itemView.findViewById(R.id.sticker_list);
        buttonProgressView = itemView.findViewById(R.id.download_btn);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String sticker) {
                // Before the shop page opens, any open download dialog is dismissed with state
                // loss allowed and the reference is cleared.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(mActivity, 1, groupBean, 38);

                } else {
                    // When isLocal is true the adapter was given imagePaths, so the tapped item
                    // comes from the local list.
                    EventBus.getDefault().post(new StickerEvent(2, sticker));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object itemData) {
        // Scroll resets only when the holder is rebound to a different group; on the first bind
        // groupBean is null and nothing scrolls.
        if (this.groupBean != null && !this.groupBean.equals(itemData)) {
            stickerRecyclerView.scrollToPosition(0);
        }
        this.groupBean = (ResourceBean.GroupBean) itemData;
        saveFolderPath = DownloadManager.ROOT_PATH + "/Sticker/" + groupBean.getGroup_name();
        urls.clear();
        // Each entry's relative url gets BASE_URL prefixed; an empty data list leaves urls empty.
        for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            urls.add(DownloadConfig.BASE_URL + dataListBean.getUrl());
        }
        // These local paths replace the URLs in the grid once refresh sees status 3.
        imagePaths = PathUtils.getDownloadPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the button is in state 0, which refresh sets for any status
        // other than 1, 2 or 3.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastUtils.showToast(mActivity, R.string.p_network_request_exception, 500);
                return;
            }
            boolean adEnabled = PhotoRepository.adEnabled;
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        // State is computed from the group name, the save folder and the current URL list
        // together.
        int downloadStatus = DownloadManager.getDownloadState(groupBean.getGroup_name(), saveFolderPath, urls);
        // status 3 means the whole group is already saved locally
        isLocal = downloadStatus == 3;
        switch (downloadStatus) {
            // Any status other than 1, 2 or 3 shows the remote URLs and resets the button to state
            // 0 so a click can start the download.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(0);
                break;
            // Status 2 starts the download from refresh itself, so binding a holder in this status
            // calls startDownload without any click.
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                startDownload();
                break;
            // Status 1 shows the button at progress 0 without starting anything.
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
        }

    }

    /**
     * urls and groupBean are snapshotted because the holder can be rebound to another group while
     * the download runs. The callbacks compare downloadGroup with the current groupBean, so only a
     * holder still showing this group gets updated.
     */
    public void startDownload() {
        buttonProgressView.setProgress(0);
        final List<String> urlList = new ArrayList<>(urls);
        final ResourceBean.GroupBean downloadGroup = groupBean;
        DownloadManager.download(groupBean.getGroup_name(), urlList, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(url);
                }
            }


            @Override
            public void onDownloadEnd(String url, int errCode) {
                // Refresh runs on every end, success or failure, while the holder still shows this
                // group, so the button and grid match whatever DownloadManager now reports.
                if (downloadGroup.equals(groupBean)) {
                    refresh(getAdapterPosition());
                }
                // errCode 2 goes to handleDownloadError and errCode 1 shows a failure toast; any
                // other code shows nothing.
                if (errCode == 2) {
                    DownloadManager.handleDownloadError(mActivity);
                } else if (errCode == 1) {
                    ToastUtils.showToast(mActivity, R.string.p_download_failed, 500);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(url, errCode);
                }

            }

            @Override
            public void onDownloadProgress(String url, long completedSize, long totalSize) {
                if (downloadGroup.equals(groupBean)) {
                    // The cast to float comes before the division so it isn't an integer one: 512
                    // of 2048 bytes gives 0.25 * 100 = 25.
                    buttonProgressView.setProgress((float) completedSize / totalSize * 100);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(url, completedSize, totalSize);
                }
            }
        });
    }

}
