/*
 * Shows one downloadable resource group (a title by type, the item count, a sized preview banner
 * and a grid of item thumbnails) and drives one button that downloads the whole group or, once it
 * is ready, hands the group name back to the caller. Callers start it through openActivity, which
 * packs the type and group bean into the intent that bindView unpacks before initData builds the
 * rest. initData, setDownload and the view holders share savePath and build item URLs by prefixing
 * each url with DownloadConfig.BASE_URL, so the state checks, the download and the thumbnails all
 * refer to the same local files. Download callbacks update the button and are passed to the
 * download dialog while it is visible.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import downloader.DownloadListener;

import photo.editor.background.eraser.R;

import com.prisario.photoeditor.manager.ConfigManager;
import decoration.SpaceItemDecoration;

/**
 * Back navigation and the use action both finish with RESULT_OK. Only the use action adds
 * key_use_group to the result.
 */
public class ShopDetailsActivity extends BaseActivity {
    /**
     * A value of 0 gets background handling in initData and any other value gets sticker handling.
     * bindView titles 1 as sticker and 2 as decorate, and leaves the layout's title for any other
     * value.
     */
    private int mResourceType;
    private TextView tvGroupName;
    private TextView tvNumber;
    private ImageView ivPreview;
    private RecyclerView recyclerView;
    private ButtonProgressView progressView;

    private ResourceBean.GroupBean resource;
    private PreviewAdapter previewAdapter;
    /**
     * Folder for this group's files, set in initData. Each item is expected at savePath/fileName,
     * which bind checks before loading a thumbnail.
     */
    private String savePath;

    private DialogResourceDownload dialogDownload;

    /**
     * 打开页面
     */
    public static void openActivity(AppCompatActivity activity, int type, ResourceBean.GroupBean resource, int requestCode) {
        // These extra keys must match the ones bindView reads. The group bean travels as a
        // Parcelable.
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", type);
        intent.putExtra("key_group_bean", resource);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like the activity overload, but the result goes to the fragment's onActivityResult.
     */
    public static void openActivity(Fragment fragment, int type, ResourceBean.GroupBean resource, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", type);
        intent.putExtra("key_group_bean", resource);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvGroupName = findViewById(R.id.tv_group_name);
        tvNumber = findViewById(R.id.tv_number);
        ivPreview = findViewById(R.id.iv_preview);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.btn_download);

        // The type defaults to 0 when absent. The group bean has no default, so the intent must
        // carry it or initData fails on its first use of resource.
        mResourceType = getIntent().getIntExtra("key_resource_type", 0);
        resource = getIntent().getParcelableExtra("key_group_bean");
        switch (mResourceType) {
            case 0:
                toolbar.setTitle(R.string.p_background);
                break;
            case 1:
                toolbar.setTitle(R.string.p_sticker);
                break;
            case 2:
                toolbar.setTitle(R.string.p_decorate);
                break;
        }
        initData();
    }

    private void initData() {
        if (mResourceType == 0) {
            // The amount text is formatted with the item count, so a group of 12 items shows 12.
            tvNumber.setText(String.format(getString(R.string.p_background_amount), resource.getDataList().size()));
            savePath = DownloadManager.ROOT_PATH + "/Background/" + resource.getGroup_name();
        } else {
            tvNumber.setText(String.format(getString(R.string.p_sticker_amount), resource.getDataList().size()));
            savePath = DownloadManager.ROOT_PATH + "/Sticker/" + resource.getGroup_name();
        }

        tvGroupName.setText(CategoryNameResolver.getLocalizedCategoryName(this, resource.getGroup_name()));
        //显示预览图片
        final boolean hasDetailBg = resource.getPreview_d_bg_url() != null;
        final String previewUrl = hasDetailBg ? resource.getPreview_d_bg_url() : resource.getPreview_bg_url();
        // Posting waits until the view has been laid out, since getWidth returns 0 before that.
        ivPreview.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ivPreview.getWidth();
                // A width of 1080 gives a height of 812 for a detail background (1080 / 1.33) or
                // 450 for the plain banner (1080 / 2.4).
                int imageHeight = (int) (screenWidth / (hasDetailBg ? 1.33f : 2.4f));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPreview.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = imageHeight;
                ivPreview.setLayoutParams(layoutParams);
                GlideImageUtils.loadImage(ShopDetailsActivity.this, DownloadConfig.BASE_URL + previewUrl, ivPreview, 8);
            }
        });

        // Nested scrolling is turned off so the grid does not handle scroll gestures of its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(this, 8.0f), true, true));

        // Large screens get 4 columns and other screens get 3.
        int spanCount = DeviceUtils.isLargeScreen(this) ? 4 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        previewAdapter = new PreviewAdapter(resource.getDataList());
        recyclerView.setAdapter(previewAdapter);

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 starts the group download when a network is connected, and otherwise
                // shows a short toast. State 2 returns the group name to the caller and closes.
                // Clicks in any other state do nothing.
                if (progressView.getState() == 0) {
                    if (NetworkUtils.isConnected(ShopDetailsActivity.this)) {
                        setDownload();
                        boolean enabled = ConfigManager.enabled;
                    } else
                        ToastUtils.show(ShopDetailsActivity.this,
                                R.string.p_network_request_exception, 500);
                } else if (progressView.getState() == 2) {
                    Intent data = new Intent();
                    data.putExtra("key_use_group", resource.getGroup_name());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });

        // The list is built the same way as in setDownload, so getGroupState compares the same
        // URLs against savePath.
        List<String> list = new ArrayList();
        for (ResourceBean.GroupBean.DataListBean dataListBean : resource.getDataList()) {
            list.add(DownloadConfig.BASE_URL + dataListBean.getUrl());
        }
        int result = DownloadManager.getGroupState(resource.getGroup_name(), savePath, list);
        // Result 0 leaves the button idle, 1 shows it at zero progress, 2 starts the download
        // again through setDownload, and 3 puts the button in the use state. Any other value
        // leaves the button unchanged.
        switch (result) {
            case 0:
                progressView.setState(0);
                break;
            case 1:
                progressView.setProgress(0);
                break;
            case 2:
                setDownload();
                break;
            case 3:
                progressView.setState(2);
                break;

        }
    }

    /**
     * Queues every item of the group into savePath. The listener then updates the button as files
     * arrive.
     */
    private void setDownload() {
        List<String> list = new ArrayList();
        for (int i = 0; i < resource.getDataList().size(); i++) {
            list.add(DownloadConfig.BASE_URL + resource.getDataList().get(i).getUrl());
        }
        DownloadManager.download(resource.getGroup_name(), list, savePath, new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
                // Callbacks are forwarded to the dialog only while it exists and is visible.
                if (dialogDownload != null && dialogDownload.isVisible())
                    dialogDownload.onDownloadStart(url);
            }

            @Override
            public void onDownloadProgress(String url, long current, long total) {
                // The float cast keeps the division fractional, so 512 of 2048 bytes gives 25.
                progressView.setProgress((float) current / total * 100);
                if (dialogDownload != null && dialogDownload.isVisible())
                    dialogDownload.onDownloadProgress(url, current, total);
            }

            @Override
            public void onDownloadEnd(String url, int result) {
                // Result 2 resets the button to state 0 and calls handleDownloadEnd. Result 1
                // resets it and shows the failure toast. Result 0 fills the bar to 100. In each
                // case the dialog gets the result if it is visible.
                if (result == 2) {
                    progressView.setState(0);
                    DownloadManager.handleDownloadEnd(ShopDetailsActivity.this);
                } else if (result == 1) {
                    ToastUtils.show(ShopDetailsActivity.this, R.string.p_download_failed, 500);
                    progressView.setState(0);
                } else if (result == 0) {
                    progressView.setProgress(100);
                }
                if (dialogDownload != null && dialogDownload.isVisible())
                    dialogDownload.onDownloadEnd(url, result);
            }
        });
        // Switches the button to its progress display right after the download is queued, before
        // any callback arrives.
        progressView.setProgress(0);
    }

    /**
     * Binds one thumbnail per group item. previewWidth is shared by all holders and is cached from
     * the first item view that gets measured.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<ResourceViewHolder> {
        private List<ResourceBean.GroupBean.DataListBean> items;
        private LayoutInflater inflater;
        private int previewWidth;

        PreviewAdapter(List<ResourceBean.GroupBean.DataListBean> local) {
            this.items = local;
            this.inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull ResourceViewHolder holder, final int position) {
            holder.bind(DownloadConfig.BASE_URL + items.get(position).getUrl(), position);
        }


        @NonNull
        @Override
        public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResourceViewHolder(inflater.inflate(R.layout.item_download_preview, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null item list shows an empty grid.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * bind casts itemView to ImageView, so item_download_preview must have an ImageView as its
     * root.
     */
    class ResourceViewHolder extends RecyclerView.ViewHolder {
        private String imageUrl, localPath;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            // Background items fill their cell, while other types are inset by 20dp. Groups whose
            // light flag is 1 also get a drawable behind each image.
            int padding = mResourceType == 0 ? 0 : DisplayUtils.dp2px(ShopDetailsActivity.this, 20);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setBackground(resource.getLight() == 1 ? ContextCompat.getDrawable(ShopDetailsActivity.this, R.drawable.shape_sticker_item_bg) : null);
        }

        public void bind(String imageUrl, int position) {
            // Builds the same local path the download writes to. File state 3 makes the thumbnail
            // load from that file instead of the network.
            localPath = savePath + "/" + DownloadManager.getFileName(imageUrl);
            int res = DownloadManager.getFileState(imageUrl, localPath);
            this.imageUrl = res == 3 ? localPath : imageUrl;
            // A preview ratio of 0 loads the image at the view's own size. Otherwise the height is
            // the width divided by the ratio, so a width of 300 with ratio 0.75 gives 400.
            if (resource.getPreviewRatio() == 0) {
                GlideImageUtils.loadImage(ShopDetailsActivity.this, this.imageUrl, (ImageView) itemView, 8);
            } else {
                // Until an item has been measured the cached width is 0, so the load waits for
                // layout and stores the width for later binds.
                if (previewAdapter.previewWidth == 0)
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            previewAdapter.previewWidth = itemView.getWidth();
                            GlideImageUtils.loadImageWithSize(ShopDetailsActivity.this,
                                    ResourceViewHolder.this.imageUrl,
                                    (ImageView) itemView, 8,
                                    resource.getPreviewRatio(),
                                    (int) (previewAdapter.previewWidth / resource.getPreviewRatio()));
                        }
                    });
                else
                    GlideImageUtils.loadImageWithSize(ShopDetailsActivity.this,
                            this.imageUrl,
                            (ImageView) itemView, 8,
                            resource.getPreviewRatio(),
                            (int) (previewAdapter.previewWidth / resource.getPreviewRatio()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back still reports RESULT_OK but carries no key_use_group, so the caller
        // can tell it apart from the use action.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
