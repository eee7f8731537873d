/*
 * Supplies the sticker pages to BaseRecyclerAdapter. The page's position alone picks the view
 * type, and getLayoutId and createHolder map that type to a layout and a holder of the same kind.
 * Every page, including pages 0 and 1, is bound to groups.get(position), so the page count equals
 * the number of groups, and the first two entries go to the custom and default pages.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.ui.cutout.editor.CutoutCustomStickerViewHolder;
import com.prisario.photoeditor.ui.cutout.editor.CutoutDefaultStickerViewHolder;
import com.prisario.photoeditor.ui.cutout.editor.CutoutDownloadStickerViewHolder;

import java.util.List;

import photo.editor.background.eraser.R;

/**
 * Fixed page layout: page 0 custom stickers, page 1 defaults, pages 2+ downloaded groups.
 */
// This adapter's pages are photo_item_sticker_*_pager; the item_sticker_*_pager pages are the
// app's sticker pages (other views).
public class StickerPagerAdapter extends BaseRecyclerAdapter {
    private List<ResourceBean.GroupBean> groups;

    public StickerPagerAdapter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId(int type) {
        // Any type other than 0 or 1 uses the downloaded-group page, matching createHolder.
        if (type == 0) {
            return R.layout.photo_item_sticker_custom_pager;
        } else if (type == 1) {
            return R.layout.photo_item_sticker_default_pager;
        }
        return R.layout.photo_item_sticker_download_pager;
    }

    @Override
    public BaseHolder createHolder(View view, int type) {
        if (type == 0) {
            return new CutoutCustomStickerViewHolder(view, activity);
        } else if (type == 1) {
            return new CutoutDefaultStickerViewHolder(view, activity);
        }
        return new CutoutDownloadStickerViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The holder receives both its position and the group at that same index.
        holder.bind(position, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    public void setGroups(List<ResourceBean.GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
