/*
 * Shows one downloadable sticker group as a page: a four-column grid of its images and a progress
 * button that starts the download. bind builds the group's remote URLs and its expected local
 * paths, then refresh asks DownloadManager for the group's state. Until that state is 3 the page
 * shows remote thumbnails with the button; at 3 it hides the button and shows the local files.
 * Tapping a remote thumbnail opens the shop details from the fragment, while tapping a local one
 * posts a SelectedDecorateEvent. Download callbacks update the button and any open dialog, and
 * touch this page only while it still shows the same group.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.ui.sticker.adapter.DownloadStickerAdapter;
import com.prisario.photoeditor.utils.PathUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import downloader.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import photo.editor.background.eraser.R;

import repository.PhotoRepository;

import event.SelectedDecorateEvent;

public class DecorateStickerViewHolder extends BaseHolder implements View.OnClickListener {
    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private ResourceBean.GroupBean groupBean;
    private String saveFolderPath;
    /**
     * Reused across binds: cleared and refilled in bind, and copied before each download so a
     * later bind leaves a running download's list alone.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    private DialogResourceDownload dialogDownload;
    /**
     * True only when the download state is 3; it sets both how thumbnails load and what a tap
     * does.
     */
    private boolean isLocal;
    private DecorateFragment decorateFragment;
    public DecorateStickerViewHolder(View itemView, AppCompatActivity activity, DecorateFragment fragment) {
        super(itemView, activity);
        decorateFragment = fragment;
        stickerRecyclerView = itemView.findViewById(R.id.sticker_list);
        buttonProgressView = itemView.findViewById(R.id.download_btn);
        buttonProgressView.setOnClickListener(this);

        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                if (!isLocal) {
                    // dismissAllowingStateLoss does not throw if the fragment's state was already
                    // saved; the field is cleared so callbacks stop forwarding to the dialog.
                    if(dialogDownload != null){
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(fragment, 2, groupBean, 38);
                } else {
                    EventBus.getDefault().post(new SelectedDecorateEvent(path));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object item) {
        groupBean = (ResourceBean.GroupBean) item;
        // The folder is rootPath/Sticker/<group name>, so a group named Cats goes to
        // rootPath/Sticker/Cats; the same name keys the download in DownloadManager.
        saveFolderPath = DownloadManager.rootPath + "/Sticker" + "/" + groupBean.getGroup_name();

        urls.clear();
        for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            // Each item's relative URL is prefixed with DownloadConfig.baseUrl; urls and
            // imagePaths come from the same data list in the same order.
            urls.add(DownloadConfig.baseUrl + dataListBean.getUrl());
        }
        imagePaths = PathUtils.getDownloadPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        refresh(position);
    }


    @Override
    public void onClick(View v) {
        int state = buttonProgressView.getState();
        // Only button state 0 starts a download, and other states ignore the tap; with no network
        // a toast is shown and nothing starts.
        if (state == 0) {
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                return;
            }
            boolean downloadEnabled = PhotoRepository.downloadEnabled;
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        // Read fresh on each refresh, so a rebind after a finished download switches the page to
        // local files.
        int downloadState = DownloadManager.getDownloadState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = downloadState == 3;
        switch (downloadState) {
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            // Besides showing remote thumbnails, state 2 calls startDownload, which resets the
            // progress to 0 and passes this page's listener to DownloadManager.download.
            case 2://下载中
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                startDownload();
                break;
            case 3://完成
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
            // Any state other than 1, 2 or 3 sets the button back to state 0, so a tap can start
            // the download.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(0);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        ArrayList<String> downloadUrls = new ArrayList<>(urls);
        // Captured so each callback can tell whether this recycled holder has since been bound to
        // another group.
        final ResourceBean.GroupBean downloadGroup = groupBean;
        DownloadManager.download(groupBean.getGroup_name(), downloadUrls, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String id, int result) {
                // Reads the state again so the page switches to local files when the group is
                // complete. Skipped if the holder now shows another group.
                if (downloadGroup.equals(groupBean)) {
                    refresh(getAdapterPosition());
                }
                // Result 2 shows DownloadManager's result, result 1 a failure toast, and any other
                // result shows nothing.
                if (result == 2) {
                    DownloadManager.showDownloadResult(mActivity);
                } else if (result == 1) {
                    ToastUtils.show(mActivity, R.string.p_download_failed, 500);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(id, result);
                }
            }

            @Override
            public void onDownloadProgress(String id, long downloaded, long total) {
                if (downloadGroup.equals(groupBean)) {
                    // Percentage from byte counts: 250 of 1000 gives 25. The float cast keeps the
                    // long division from truncating to zero.
                    buttonProgressView.setProgress(downloaded / (float) total * 100f);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(id, downloaded, total);
                }
            }

            @Override
            public void onDownloadStart(String id) {
                // Events reach the dialog only while one is set and visible.
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(id);
                }
            }
        });

    }
}
