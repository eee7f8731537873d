/*
 * Lists downloadable resource groups (backgrounds for type 0, stickers for types 1 and 2) with a
 * preview, a localized name, an item count, a download button and a new tag. At bind, each row
 * builds its save folder and calls refresh, which asks DownloadManager for the group's state from
 * the full item URLs. In states 0 and 2, the row registers itself as that group's listener, and
 * onDownloadEnd later switches its button. A button click on a downloaded group tells ShopActivity
 * to use it; other clicks open the group's details. notifyCheckState reruns the state check on
 * every row through a payload.
 */
package com.prisario.photoeditor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.NewTagView;
import downloader.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class ShopResourcesAdapter extends RecyclerView.Adapter<ShopResourcesAdapter.ResourcesHolder> {
    private int resourceType;
    private List<ResourceBean.GroupBean> groups;
    private ShopActivity activity;
    private Fragment fragment;

    public ShopResourcesAdapter(ShopActivity activity, Fragment fragment, int resourceType) {
        this.activity = activity;
        this.fragment = fragment;
        this.resourceType = resourceType;
    }

    /**
     * Any payload makes the row run refresh only, not a full bind.
     */
    public void notifyCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ResourcesHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourcesHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refresh();
        }
    }

    @Override
    public ResourcesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourcesHolder(LayoutInflater.from(activity).inflate(R.layout.item_more_group, parent, false));
    }

    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    class ResourcesHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView mGroupImagePreview;
        private TextView mGroupName;
        private TextView mGroupSize;
        private ButtonProgressView mDownload;
        private String savePath;
        private ResourceBean.GroupBean groupBean;
        private NewTagView newTagView;

        public ResourcesHolder(View itemView) {
            super(itemView);
            newTagView = itemView.findViewById(R.id.newTagView);
            mGroupImagePreview = itemView.findViewById(R.id.group_image_preview);
            mGroupName = itemView.findViewById(R.id.group_name);
            mGroupSize = itemView.findViewById(R.id.group_size);
            mDownload = itemView.findViewById(R.id.group_download);
            itemView.setOnClickListener(this);
            mDownload.setOnClickListener(this);
        }

        public void bind(int position) {
            groupBean = groups.get(position);
            String groupSize = null;
            // Other types leave the size text null, which shows as empty.
            switch (resourceType) {
                case 0:
                    groupSize = String.format(activity.getString(R.string.p_background_amount), groupBean.getDataList().size());
                    // Each group is saved in its own folder, named after the group, under the
                    // download root.
                    savePath = DownloadManager.downloadRoot + "/Background/" + groupBean.getGroup_name();
                    break;
                case 1:
                case 2:
                    groupSize = String.format(activity.getString(R.string.p_sticker_amount), groupBean.getDataList().size());
                    savePath = DownloadManager.downloadRoot + "/Sticker/" + groupBean.getGroup_name();
                    break;
            }
            mGroupName.setText(CategoryNameResolver.getLocalizedCategoryName(activity, groupBean.getGroup_name()));
            mGroupSize.setText(groupSize);
            // The preview address is the server URL followed by the group's relative preview path.
            GlideImageUtils.loadImageDefault(activity, DownloadConfig.serverUrl + groupBean.getPreview_bg_url(), mGroupImagePreview);
            refresh();

        }

        @Override
        public void onClick(View v) {
            // Button state 2 (downloaded) uses the resource, and other non-zero states do nothing.
            // A button in state 0, like a click anywhere else on the row, falls through and opens
            // the details screen.
            if (v.getId() == R.id.group_download && mDownload.getState() != 0) {
                if (mDownload.getState() == 2) {
                    String group_name = groupBean.getGroup_name();
                    activity.useResource(resourceType, group_name);
                }
            } else {
                ShopDetailsActivity.openActivity(fragment, resourceType, groupBean, 0x25);
            }
        }

        @Override
        public void onDownloadEnd(String name, int status) {
            // Ignores events for other groups, since a recycled holder may now show a different
            // group than the one it registered for.
            if (groupBean == null || !TextUtils.equals(name, groupBean.getGroup_name())) {
                return;
            }
            // Status 1 or 2 resets the button to 0. Status 0 marks the group downloaded (state 2)
            // and hides its new tag.
            if (status == 2 || status == 1) {
                mDownload.setState(0);
            } else if (status == 0) {
                mDownload.setState(2);
                newTagView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadStart(String name) {

        }

        @Override
        public void onDownloadProgress(String name, long curr, long total) {

        }

        public void refresh() {
            List<String> list = new ArrayList<>();
            for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                list.add(DownloadConfig.serverUrl + dataListBean.getUrl());
            }
            int status = DownloadManager.checkDownloadState(groupBean.getGroup_name(), savePath, list);
            // State 3 shows the button as downloaded, and every other state shows state 0. Only
            // states 0 and 2 attach this row as a listener.
            if (status == 0 || status == 2) {
                DownloadManager.addListener(groupBean.getGroup_name(), this);
                mDownload.setState(0);
            } else if (status == 3) {
                mDownload.setState(2);
            } else {
                mDownload.setState(0);
            }
            // A group is new if it was uploaded within 30 days (2,592,000,000 ms; the L makes the
            // product long) and is not in state 3.
            boolean newGroup = System.currentTimeMillis() - groupBean.getUploadTime() < 30 * 24 * 3600 * 1000L && status != 3;
            newTagView.setVisibility(newGroup ? View.VISIBLE : View.GONE);
        }
    }
}
