/*
 * Shows one downloadable sticker group in a four-column grid with a download button. bind derives
 * the group's save folder, remote URLs and local image paths. refresh then asks DownloadManager
 * for the group's state: at state 3 it shows the local files with no button, and otherwise the
 * remote URLs with the button. startDownload runs the download and routes its progress and end
 * callbacks to the button, the grid and an optional dialog. A sticker tap posts a StickerEvent of
 * type 2 when the group is local, or opens the shop details page otherwise.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import download.DownloadManager;
import download.DownloadPathConstants;
import downloader.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import event.StickerEvent;

import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import glide.TemplateSelectListener;

public class CutoutDownloadStickerViewHolder extends BaseHolder implements View.OnClickListener {

    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;

    private ResourceBean.GroupBean groupBean;
    private String saveFolderPath;
    /**
     * Final and reused: bind clears and refills it for each group, which is why startDownload
     * hands DownloadManager a copy.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    private DownloadStickerAdapter downloadStickerAdapter;
    private DialogResourceDownload dialogDownload;
    /**
     * True only when the last refresh saw state 3; it decides what a sticker tap does.
     */
    private boolean isLocal;

    public CutoutDownloadStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = itemView.findViewById(ViewIds.downloadStickerRecycler);
        buttonProgressView = itemView.findViewById(ViewIds.downloadButton);
        buttonProgressView.setOnClickListener(this);

        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String itemPath) {
                // Before the group is local a tap cannot add a sticker. Any open download dialog
                // is dismissed and the shop page for this group opens instead.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                   ShopDetailsActivity.openActivity(mActivity, 1, groupBean, 38);
                    return;
                }
                EventBus.getDefault().post(new StickerEvent(2, itemPath));
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object item) {
        // Scrolls back to the top only when the holder is rebound to a different group, so
        // rebinding the same group keeps the scroll position.
        if (groupBean != null && !groupBean.equals(item)) {
            stickerRecyclerView.scrollToPosition(0);
        }
        groupBean = (ResourceBean.GroupBean) item;
        // The folder is DOWNLOAD_PATH/Sticker/<group name>, and it is passed to DownloadManager
        // for both the state check and the download.
        saveFolderPath = DownloadPathConstants.DOWNLOAD_PATH + "/Sticker/" + groupBean.getGroup_name();
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            // Each entry's relative url is prefixed with BASE_URL, in data-list order.
            urls.add(DownloadPathConstants.BASE_URL + dataListBean.getUrl());
        }
        imagePaths = TemplateSelectListener.getImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void onClick(View view) {
        // Acts only while the button reports state 0; in any other state a tap does nothing.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastUtils.show(mActivity, StringIds.networkUnavailable, 500);
                return;
            }
            boolean enabled = ConfigManager.enabled;
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        // State is looked up by group name, folder and URL list, and the branches below set the
        // button and the grid from it.
        int state = DownloadManager.getState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = state == 3;
        switch (state) {
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                // In state 2 the download starts again at once, while the grid keeps showing the
                // remote URLs.
                startDownload();
                break;
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                // Any other state resets the button to 0, the one state in which onClick starts a
                // download.
                buttonProgressView.setState(0);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        // The copy means a later bind, which clears and refills urls, cannot change the list of
        // the running download.
        ArrayList<String> urlList = new ArrayList<>(urls);
        // The captured group lets the callbacks tell whether this holder still shows the group
        // being downloaded.
        final ResourceBean.GroupBean downloadGroup = groupBean;
        DownloadManager.download(groupBean.getGroup_name(), urlList, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String tag, int result) {
                // Re-reads the state so the button and grid switch to local files on success.
                // refresh ignores its position argument. Skipped if the holder now shows another group.
                if (downloadGroup.equals(groupBean)) {
                    refresh(getAdapterPosition());
                }

                // Results 2 and 1 get different error messages; other results show nothing here.
                if (result == 2) {
                    DownloadManager.showDownloadError(mActivity);
                } else if (result == 1) {
                    ToastUtils.show(mActivity, StringIds.downloadFailed, 500);
                }

                // The dialog, when set and visible, gets the same callbacks so it can mirror the
                // download.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(tag, result);
                }
            }

            @Override
            public void onDownloadProgress(String tag, long currentSize, long totalSize) {
                if (downloadGroup.equals(groupBean)) {
                    // Progress is a float percentage: 250 of 1000 bytes gives 25.0. A totalSize of
                    // 0 gives NaN or infinity in float division rather than an exception.
                    buttonProgressView.setProgress((float) currentSize / totalSize * 100);
                }

                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(tag, currentSize, totalSize);
                }
            }

            @Override
            public void onDownloadStart(String tag) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(tag);
                }
            }
        });
    }
}
