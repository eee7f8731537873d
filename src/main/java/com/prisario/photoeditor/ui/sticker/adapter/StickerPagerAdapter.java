/*
 * Pages through sticker groups and picks the page kind from the position alone. Position 0 is the
 * custom sticker page, position 1 the default sticker page, and every later position a
 * downloadable group. getItemViewType gives the number, and getLayoutId and createViewHolder each
 * map that same number to a layout and a holder, so all three must stay in step.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.ui.sticker.holder.CustomStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DefaultStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DownloadStickerViewHolder;

import java.util.List;

import photo.editor.background.eraser.R;

public class StickerPagerAdapter extends BaseRecyclerAdapter {
    private List<ResourceBean.GroupBean> groups;

    public StickerPagerAdapter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 0 ?
                R.layout.item_sticker_custom_pager :
                viewType == 1 ?
                        R.layout.item_sticker_default_pager :
                        R.layout.item_sticker_download_pager;
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return viewType == 0 ?
                new CustomStickerViewHolder(itemView, mActivity) :
                viewType == 1 ?
                        new DefaultStickerViewHolder(itemView, mActivity) :
                        new DownloadStickerViewHolder(itemView, mActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(position, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Content plays no part in the type; position 5, for example, gives type 2 and so a
        // download page.
        return position == 0 ? 0 : position == 1 ? 1 : 2;
    }

    /**
     * The list must be ordered to match the page kinds: its first two entries land on the custom
     * and default pages, whatever they contain.
     */
    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
