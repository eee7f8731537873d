/*
 * Lists resource groups in a RecyclerView. Each row shows a group's name, how many items it has,
 * and a preview fetched from DownloadConfig.serverUrl. Each refresh asks DownloadManager about the
 * group by its name, its folder and the full URLs of its items. It maps the answer to action
 * button state 2 when downloaded and 0 otherwise. The holder's click handler reads that state to
 * choose between opening the details page and using the group.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;
import photo.editor.background.eraser.R;
import res.IdRes;

/**
 * The resource groups of one kind (type 1 stickers), one row a group. A row opens the group's
 * details page, where it is downloaded (request 37); the action button of a downloaded group uses
 * it at once.
 */
public class ShopResourcesGroupAdapter extends BaseRecyclerAdapter {
    private final ShopActivity shopActivity;
    /**
     * Details pages are opened from this fragment and not from the activity.
     */
    private final Fragment fragment;
    /**
     * Passed unchanged both to the details page and to useResource.
     */
    private final int resourceType;
    private List<ResourceBean.GroupBean> groups;

    public ShopResourcesGroupAdapter(ShopActivity activity, Fragment fragment, int resourceType) {
        super(activity);
        this.shopActivity = activity;
        this.fragment = fragment;
        this.resourceType = resourceType;
    }

    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_resources_group;
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return new ResourcesHolder(view);
    }

    public class ResourcesHolder extends BaseHolder {
        private final ImageView preview;
        private final TextView name;
        private final TextView size;
        private final ButtonProgressView button;
        /**
         * Set in bind; the click handler reads it when a tap comes.
         */
        private ResourceBean.GroupBean group;

        public ResourcesHolder(View itemView) {
            super(itemView, shopActivity);
            preview = itemView.findViewById(R.id.group_image_preview);
            name = itemView.findViewById(R.id.group_name);
            size = itemView.findViewById(R.id.group_size);
            button = itemView.findViewById(IdRes.actionButton);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row, or on the button in state 0, opens details. Other
                    // button states, apart from 2, do nothing.
                    if (v.getId() != IdRes.actionButton || button.getState() == 0) {
                        ShopDetailsActivity.openActivity(fragment, resourceType, group, 37);
                    } else if (button.getState() == 2) {
                        // The group name is what identifies the resource to useResource.
                        shopActivity.useResource(resourceType, group.getGroup_name());
                    }
                }
            };
            itemView.setOnClickListener(listener);
            button.setOnClickListener(listener);
        }

        @Override
        public void bind(int position, Object item) {
            group = groups.get(position);
            name.setText(group.getGroup_name());
            // The count is the number of entries in the group's data list.
            size.setText(String.format(mActivity.getString(R.string.p_sticker_amount), group.getDataList().size()));
            // Preview paths are relative to serverUrl.
            GlideImageUtils.loadImageDefault(mActivity, DownloadConfig.serverUrl + group.getPreview_bg_url(), preview);
            refresh(position);
        }

        /** The group's files are where the details page puts them and the editors read a sticker group. */
        @Override
        public void refresh(int position) {
            // Builds each item URL the same way as the preview, as serverUrl plus the item's
            // relative url. group must already be set by bind.
            List<String> urls = new ArrayList<>();
            for (ResourceBean.GroupBean.DataListBean item : group.getDataList()) {
                urls.add(DownloadConfig.serverUrl + item.getUrl());
            }
            // The folder is ROOT_PATH/Sticker/<group name> whatever resourceType is; a group
            // "Cats", for example, is checked under ROOT_PATH/Sticker/Cats.
            int state = DownloadManager.getState(group.getGroup_name(), DownloadManager.ROOT_PATH + "/Sticker/" + group.getGroup_name(), urls);
            // Any state other than STATE_DOWNLOADED, partial ones included, shows 0, so a tap
            // leads to the details page.
            button.setState(state == DownloadManager.STATE_DOWNLOADED ? 2 : 0);
        }
    }
}
