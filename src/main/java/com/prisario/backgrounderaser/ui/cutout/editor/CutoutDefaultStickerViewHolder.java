/*
 * Lists the built-in stickers from StickerUtils in a seven-column grid. Entries with a title
 * become full-width header rows, and all other entries are single sticker cells. refresh replaces
 * the whole list on every bind. The adapter picks the view type from each entry's title and passes
 * either the title or the image path to the holder. Tapping a sticker posts a StickerEvent of type
 * 1 with its path.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.LocalSticker;
import com.welmerix.sticker.StickerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.StickerEvent;

import glide.FrameTypeLabels;
import glide.ImageLoader;

import res.LayoutIds;
import res.ViewIds;

/**
 * 本地贴纸
 */
public class CutoutDefaultStickerViewHolder extends BaseHolder {

    public RecyclerView recyclerView;
    public DefaultStickerAdapter adapter;

    public CutoutDefaultStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        recyclerView = itemView.findViewById(ViewIds.defaultStickerRecycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asks the adapter for the view type, so the full-row entries here are exactly
                // those getItemViewType marks 0, i.e. those with a non-empty title.
                if (adapter.getItemViewType(position) == 0) {
                    // 标题占用一整行
                    return gridLayoutManager.getSpanCount();
                } else {
                    // 贴纸占用一个格子的空间
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DefaultStickerAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // Reloads the stickers from StickerUtils each time and resets the adapter with
        // notifyDataSetChanged, so any change in the sticker set shows after the next bind.
        adapter.setStickers(StickerUtils.getStickers(mActivity));
    }

    @Override
    public void refreshTheme(int position) {
        super.refreshTheme(position);
        adapter.notifyThemeChanged();
    }

    public class DefaultStickerAdapter extends BaseRecyclerAdapter {
        public List<LocalSticker> stickers;

        public DefaultStickerAdapter(AppCompatActivity activity) {
            super(activity);
        }


        @Override
        public int getItemViewType(int position) {
            // An empty or null title (TextUtils.isEmpty covers both) makes a sticker cell;
            // anything else is a header. With a null list the count is 0, so the adapter asks for
            // no view type.
            return TextUtils.isEmpty(stickers.get(position).getTitle()) ? 1 : 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            if (viewType == 0) {
                return LayoutIds.op_item_header_sticker;
            }
            return LayoutIds.op_iten_grid_pip_bg;
        }

        @Override
        public BaseHolder createHolder(View itemView, int viewType) {
            if (viewType == 0) {
                return new TitleHolder(itemView, mActivity);
            }
            return new DefaultStickerHolder(itemView, mActivity);
        }

        public void bindItem(BaseHolder holder, int position) {
            // The bound object depends on the type: headers get the title string and stickers get
            // the image path, which each holder casts back to String.
            holder.bind(position, getItemViewType(position) == 0 ?
                    stickers.get(position).getTitle() :
                    stickers.get(position).getPath()
            );
        }

        @Override
        public int getItemCount() {
            return stickers == null ? 0 : stickers.size();
        }

        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder) holder, position);
        }
    }

    public class DefaultStickerHolder extends BaseHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            stickerThumb = itemView.findViewById(ViewIds.stickerThumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // Keeps the path so that a later tap posts the sticker this cell currently shows.
            path = (String) item;
            ImageLoader.load(mActivity, path, stickerThumb);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new StickerEvent(1, path));
        }
    }

    public class TitleHolder extends BaseHolder {
        public TitleHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
        }

        /**
         * Binds a header. The root view is cast to TextView and shows the label FrameTypeLabels
         * gives for the title, then the theme is reapplied.
         */
        @Override
        public void bind(int position, Object item) {
            ((TextView) itemView).setText(FrameTypeLabels.getLabel(mActivity, (String) item));
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }
    }
}
