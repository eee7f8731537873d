/*
 * Lists background image groups. Positions 0 and 1 are fixed "more" and custom entries. Every
 * later position is a downloadable group whose cover image is cached on disk and whose contents
 * are fetched through DownloadManager. On each refresh, a holder asks DownloadManager for the
 * group's download state, registers itself as a download listener under the group name, and
 * updates its DownloadProgressView from start, progress and end callbacks. Clicks go to
 * onGroupDownload or onGroupClick depending on that state. Selection is drawn as a stroked
 * foreground on the row whose index the listener reports.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.StringUtils;
import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class BgImageGroupAdapter extends RecyclerView.Adapter<BgImageGroupAdapter.GroupHolder> {

    private AppCompatActivity activity;
    private List<ResourceBean.GroupBean> groups;
    private OnGroupListener listener;
    /**
     * Corner radius in pixels, converted from 5 dp and shared by both drawables below.
     */
    private int cornerRadius;
    /**
     * Built once in the constructor and reused by every holder, as the background of the fixed
     * entries or the foreground of the selected group.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable selectedBackground;

    public BgImageGroupAdapter(AppCompatActivity activity, OnGroupListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.cornerRadius = DisplayUtils.dp2px(activity, 5);
        normalBackground = new GradientDrawable();
        normalBackground.setColor(0xff3b3b3b);
        normalBackground.setCornerRadius(cornerRadius);
        selectedBackground = new GradientDrawable();
        // Only a stroke is set, 2 dp in the primary color, so when used as a foreground it
        // outlines the row.
        selectedBackground.setStroke(DisplayUtils.dp2px(activity, 2), ContextCompat.getColor(activity, R.color.colorPrimary));
        selectedBackground.setCornerRadius(cornerRadius);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Zero until setGroups supplies a list.
        return groups == null ? 0 : groups.size();
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_group, parent, false));
    }

    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public interface OnGroupListener {

        void onGroupClick(int position, ResourceBean.GroupBean groupBean);

        void onGroupDownload(ResourceBean.GroupBean groupBean);

        int getSelectedIndex();
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mGroupIcon;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;
        private FrameLayout frame;
        private ResourceBean.GroupBean groupBean;

        public GroupHolder(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView.findViewById(R.id.frame);
            this.mGroupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
            this.mGroupName = (TextView) itemView.findViewById(R.id.group_name);
            this.downloadProgressView = (DownloadProgressView) itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Read even for positions 0 and 1, so the list must contain entries there although
            // their data is not displayed.
            this.groupBean = groups.get(position);
            // Position 0 is the "more" entry, position 1 the custom background entry
            if (position == 0) {
                frame.setBackground(normalBackground);
                mGroupName.setText(activity.getString(R.string.p_more));
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The pending image load is cleared first so a recycled holder's earlier cover
                // request does not replace the vector icon.
                GlideImageUtils.clear(activity,mGroupIcon);
                mGroupIcon.setImageResource(R.drawable.vector_resource_more);
            } else if (position == 1) {
                frame.setBackground(normalBackground);
                mGroupName.setText(activity.getString(R.string.p_custom));
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideImageUtils.clear(activity,mGroupIcon);
                mGroupIcon.setImageResource(R.drawable.vector_add_bg);
            } else {
                frame.setBackground(null);
                mGroupName.setText(CategoryNameResolver.getLocalizedCategoryName(activity, groupBean.getGroup_name()));
                mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cached cover is stored under cacheDir, named by the hash code of the
                // relative cover URL. If that file is missing, the row shows the remote image and
                // starts a download into the same path, so later binds read it from disk.
                String path = DownloadConfig.cacheDir + groupBean.getGroup_bg_url().hashCode();
                File file = new File(path);
                if (file.exists()) {
                    GlideImageUtils.loadRounded(activity, path, mGroupIcon, 5);
                } else {
                    GlideImageUtils.loadRoundedUrl(activity, DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), mGroupIcon, 5);
                    DownloadManager.download(DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), path, true, null);
                }
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The two fixed entries pass a null group to the listener.
            if (position == 0 || position == 1) {
                listener.onGroupClick(position, null);
            } else {
                String groupName = groupBean.getGroup_name();
                String localPath = DownloadConfig.groupDir + groupBean.getGroup_name();
                List<String> onlineUrls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                    onlineUrls.add(DownloadConfig.baseUrl + dataListBean.getUrl());
                }
                // The state is queried fresh on each click from the group name, its directory
                // under groupDir and the full URLs of all its data items.
                int state = DownloadManager.getDownloadState(groupName, localPath, onlineUrls);
                // In states 1 and 2 the click is ignored, state 0 asks the listener to start a
                // download, and any other state selects the group.
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    listener.onGroupDownload(groupBean);
                    return;
                }
                listener.onGroupClick(position, groupBean);
            }

        }

        public void refreshCheckState(int position) {
            if (position == 0 || position == 1) {
                // Fixed entries never show a selection outline or download progress.
                frame.setForeground(null);
                downloadProgressView.setVisibility(View.GONE);
            } else {
                String groupName = groupBean.getGroup_name();
                String localPath = DownloadConfig.groupDir + groupBean.getGroup_name();
                List<String> onlineUrls = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                    onlineUrls.add(DownloadConfig.baseUrl + dataListBean.getUrl());
                }
                int state = DownloadManager.getDownloadState(groupName, localPath, onlineUrls);
                downloadProgressView.setState(state);
                // Registration happens on every refresh, under the name of the group currently
                // bound.
                DownloadListenerRegistry.register(groupBean.getGroup_name(), this);
                // The progress view is hidden only in state 3; every other state keeps it visible.
                if (state == 3) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
                // As a foreground, the stroked drawable is drawn over the group icon.
                frame.setForeground(listener.getSelectedIndex() == position ? selectedBackground : null);
            }

        }

        @Override
        public void onDownloadStart(String groupName) {
            // A recycled holder may also have been registered under an earlier group's name, so
            // each callback acts only when the name matches the group bound now.
            if (groupBean != null && StringUtils.isEqual(groupBean.getGroup_name(), groupName)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadProgress(String groupName, long progress, long total) {
            if (groupBean != null && StringUtils.isEqual(groupBean.getGroup_name(), groupName)) {
                downloadProgressView.setState(2);
                // Float division turns the counts into a fraction; for example, progress 512 of
                // total 2048 gives 0.25.
                float mProgress = progress / (float) total;
                downloadProgressView.setProgress(mProgress);
            }
        }

        @Override
        public void onDownloadEnd(String groupName, int state) {
            if (groupBean != null && StringUtils.isEqual(groupBean.getGroup_name(), groupName)) {
                // Only an end state of 2 calls notifyDownloaded. That case and any unlisted end
                // state set the view to state 0, while end state 0 sets it to state 3.
                if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.notifyDownloaded(activity);
                } else if (state == 0) {
                    downloadProgressView.setState(3);
                } else {
                    downloadProgressView.setState(0);
                }
            }
        }
    }
}
