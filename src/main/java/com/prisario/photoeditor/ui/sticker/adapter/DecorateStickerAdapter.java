/*
 * Feeds sticker groups to a paged list in which every page is a DecorateStickerViewHolder on the
 * download-pager layout, and passes the owning DecorateFragment through so each page can open
 * group details from it. Until setGroups is called the count is zero, so onBindViewHolder never
 * reads the null list.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.ui.sticker.holder.DecorateStickerViewHolder;

import java.util.List;

import photo.editor.background.eraser.R;

public class DecorateStickerAdapter extends BaseRecyclerAdapter {
    private List<ResourceBean.GroupBean> groups;
    /**
     * Not used by the adapter itself; it is handed to every holder that createViewHolder builds.
     */
    private DecorateFragment fragment;
    public DecorateStickerAdapter(AppCompatActivity activity, DecorateFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_sticker_download_pager;
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return new DecorateStickerViewHolder(itemView, mActivity, fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(position, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }


    /**
     * Stores the given list itself, not a copy, and redraws every page; passing null empties the
     * pager.
     */
    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
