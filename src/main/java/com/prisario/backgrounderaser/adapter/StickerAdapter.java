/*
 * Supplies the pages of a pager from a list of sticker groups. It picks one of three page layouts
 * and holder classes by position and hands each holder its index and group. The whole list is
 * replaced through setGroupList, which redraws every page.
 */
package com.prisario.backgrounderaser.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.backgrounderaser.ui.cutout.editor.CutoutCustomStickerViewHolder;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutDefaultStickerViewHolder;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutDownloadStickerViewHolder;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.List;

import photo.editor.background.eraser.R;

/**
 * Pages of the sticker menu's pager: page 0 the user's own stickers, page 1 the built-in and
 * recent ones, then one page per server sticker group.
 */
public class StickerAdapter extends BaseRecyclerAdapter {
    private List<ResourceBean.GroupBean> groupList;

    public StickerAdapter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0, position 1 is type 1, and every position from 2 up is type 2; with
        // five groups the types run 0, 1, 2, 2, 2.
        return position == 0 ? 0 : position == 1 ? 1 : 2;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_sticker_custom_pager
                : viewType == 1 ? R.layout.item_sticker_default_pager
                : R.layout.item_sticker_download_pager;
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        return viewType == 0 ? new CutoutCustomStickerViewHolder(view, mActivity)
                : viewType == 1 ? new CutoutDefaultStickerViewHolder(view, mActivity)
                : new CutoutDownloadStickerViewHolder(view, mActivity);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The group at the same index is passed, so list entries 0 and 1 are the ones given to the
        // custom and default holders.
        holder.bind(position, groupList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages, so no holder is bound before setGroupList is called.
        return groupList == null ? 0 : groupList.size();
    }

    public void setGroupList(List<ResourceBean.GroupBean> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }
}
