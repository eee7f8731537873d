/*
 * Shows one sticker group as a four-column grid with a download button, and fetches the group's
 * files on demand. bind stores the group, builds full remote URLs from DownloadConfig.baseUrl plus
 * each item's url, works out the matching local paths, then calls refresh. refresh asks
 * DownloadManager for the group's state and picks which list the adapter shows and how the button
 * looks. A click starts startDownload only when the button is in state 0 and the network is up.
 * The download listener sends progress to the button and to an optional dialog, and refreshes the
 * holder when it ends; it first compares the group it captured at start with the current
 * groupBean, so a recycled holder is not updated for an older group.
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

import event.StickerEvent;

public class DownloadStickerViewHolder extends BaseHolder implements View.OnClickListener {

    /**
     * Full remote URLs for the bound group. bind clears and refills this list in place, and
     * refresh passes the same list to the adapter.
     */
    private final List<String> urls = new ArrayList<>();
    private List<String> imagePaths;
    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;
    private DownloadStickerAdapter downloadStickerAdapter;
    private ResourceBean.GroupBean groupBean;
    private String saveFolderPath;
    /**
     * Set by refresh, and true only when the download state is 3. It decides whether tapping a
     * sticker uses it or opens the shop page.
     */
    private boolean isLocal;
    /**
     * When non-null and visible, it receives every download callback forwarded from the listener
     * in startDownload.
     */
    private DialogResourceDownload dialogDownload;

    public DownloadStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        stickerRecyclerView = itemView.findViewById(R.id.sticker_list);
        buttonProgressView = itemView.findViewById(R.id.download_btn);
        buttonProgressView.setOnClickListener(this);

        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // A tap on a group that is not yet local uses nothing. It dismisses any open
                // download dialog and opens ShopDetailsActivity for this group.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(mActivity, 1, groupBean, 38);
                    return;
                }
                // A local sticker is posted as a StickerEvent of type 2 carrying the path of the
                // tapped item.
                EventBus.getDefault().post(new StickerEvent(2, path));
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
    }

    @Override
    public void bind(int position, Object item) {
        // The grid scrolls back to the top only when a recycled holder gets a different group;
        // binding the same group again keeps its scroll position.
        if (groupBean != null && !groupBean.equals(item)) {
            stickerRecyclerView.scrollToPosition(0);
        }
        groupBean = (ResourceBean.GroupBean) item;
        // For a group named "Cute" this gives downloadRootPath + "/Sticker/Cute". The same folder
        // is passed to getDownloadState and download, so the two agree on where the files live.
        saveFolderPath = DownloadManager.downloadRootPath + "/Sticker/" + groupBean.getGroup_name();
        urls.clear();

        for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
            urls.add(DownloadConfig.baseUrl + dataListBean.getUrl());
        }
        // The local file paths that the adapter shows in place of urls once refresh reports state
        // 3.
        imagePaths = PathUtils.getDownloadPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing in any button state other than 0.
        if (buttonProgressView.getState() == 0) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastUtils.show(mActivity, R.string.p_network_request_exception, 500);
                return;
            }
            boolean enabled = PhotoRepository.enabled;
            startDownload();
        }
    }

    @Override
    public void refresh(int position) {
        int state = DownloadManager.getDownloadState(groupBean.getGroup_name(), saveFolderPath, urls);
        // The state returned here drives both the button's visibility and progress and whether the
        // grid shows remote URLs or local files.
        isLocal = state == 3;
        switch (state) {
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            // State 2 calls startDownload during binding, so a freshly bound holder sends the
            // request again with its own listener attached.
            case 2:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                startDownload();
                break;
            // State 3 hides the button and shows the downloaded files.
            case 3:
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setItems(imagePaths, isLocal);
                break;
            // Any other value resets the button to state 0, which is the only state onClick acts
            // on.
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setItems(urls, isLocal);
                buttonProgressView.setState(0);
                break;
        }
    }

    public void startDownload() {
        buttonProgressView.setProgress(0);
        // DownloadManager gets a copy, so a later bind that clears and refills urls does not
        // change the list being downloaded.
        ArrayList<String> remotePaths = new ArrayList<String>(urls);
        // Captured so each callback can tell whether this holder still shows the group the
        // download was started for.
        final ResourceBean.GroupBean downloadGroup = groupBean;
        DownloadManager.download(groupBean.getGroup_name(), remotePaths, saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadEnd(String url, int state) {
                // Skipped if the holder now shows another group.
                if (downloadGroup.equals(groupBean)) {
                    refresh(getAdapterPosition());
                }
                if (state == 2) {
                    DownloadManager.onDownloadCompleted(mActivity);
                } else if (state == 1) {
                    ToastUtils.show(mActivity, R.string.p_download_failed, 500);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(url, state);
                }
            }

            @Override
            public void onDownloadStart(String url) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(url);
                }
            }

            @Override
            public void onDownloadProgress(String url, long progress, long total) {
                if (downloadGroup.equals(groupBean)) {
                    // Percentage for the button. For example, 300 of 1200 bytes gives 300f / 1200
                    // * 100 = 25.
                    buttonProgressView.setProgress((float) progress / total * 100);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(url, progress, total);
                }
            }
        });

    }
}
