/*
 * Shows the user's own stickers in a four-column grid whose first cell is always an add cell. The
 * stickers are image files kept in the "CustomSticker" cache folder. refresh lists that folder,
 * sorts it and hands the files to the adapter, whose setItems also switches between the grid and a
 * standalone add button. Both add entry points open the photo picker, and tapping a sticker posts
 * a StickerEvent with its path. A long press toggles a delete mode that all sticker cells share
 * through the outer deleteMode field.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.ExternalPathUtil;
import com.prisario.photoeditor.view.recycler.CanScrollGridLayoutManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.StickerEvent;

import storage.CacheDirUtil;
import glide.ImageLoader;

import res.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import theme.ThemeColors;

import util.FileHelper;
import util.ShapeUtils;

public class CutoutCustomStickerViewHolder extends BaseHolder {
    public View addButton;
    public CustomStickerAdapter adapter;
    public CanScrollGridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Read by every CustomStickerHolder on bind: when true each sticker cell shows its delete
     * button. A long press on any cell flips it, and hiding the panel clears it.
     */
    public boolean deleteMode;

    public CutoutCustomStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        recyclerView = itemView.findViewById(ViewIds.customStickerRecycler);

        addButton = itemView.findViewById(ViewIds.customStickerAddButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo picker for a single photo. CustomAddHolder opens the same picker
                // with the same arguments, so both entry points behave alike.
                PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams()
                        .setMaxCount(1)
                        .setSelectType(6)
                );
            }
        });


        recyclerView.setHasFixedSize(true);
        layoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomStickerAdapter(activity);
        recyclerView.setAdapter(adapter);
        ((VisibleFrameLayout) itemView).setVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int newVis) {
                // Leaving delete mode whenever the panel is hidden means it reopens with no delete
                // buttons showing.
                if (newVis == View.GONE || newVis == View.INVISIBLE) {
                    deleteMode = false;
                    adapter.refreshAll();
                }
            }
        });
        deleteMode = false;
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
        refreshTheme(position);
    }

    @Override
    public void refresh(int position) {
        // 读取文件夹下面所有的图片
        File folder = new File(CacheDirUtil.getDirPath("CustomSticker"));
        // A missing folder means there are no custom stickers yet. setItems(null) leaves only the
        // add cell and brings up the standalone add button.
        if (!folder.exists()) {
            adapter.setItems(null);
            return;
        }
        List<File> files = FileHelper.listFiles(folder, false);
        // 按文件名的数值降序排列
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File t0, File t1) {
                // Names are parsed as longs, so a file named "200" sorts before "150". A name that
                // is not a number makes parseLong throw NumberFormatException.
                if (Long.parseLong(t0.getName()) > Long.parseLong(t1.getName())) {
                    return -1;
                }
                return 1;
            }
        });
        adapter.setItems(files);
    }


    @Override
    public void refreshTheme(int position) {
        super.refreshTheme(position);
        adapter.notifyThemeChanged();
    }

    /**
     * Position 0 is always the add cell and position n holds items.get(n - 1), so the count is one
     * more than the file list, and 1 for a null list.
     */
    public class CustomStickerAdapter extends BaseRecyclerAdapter {
        public List<File> items;

        public CustomStickerAdapter(AppCompatActivity activity) {
            super(activity);
        }


        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getLayoutId(int viewType) {
            if (viewType == 0) {
                return LayoutIds.op_item_custom_sticker_add;
            }
            return LayoutIds.op_item_custom_sticker;
        }

        @Override
        public BaseHolder createHolder(View itemView, int viewType) {
            if (viewType == 0) {
                return new CustomAddHolder(itemView, mActivity);
            }
            return new CustomStickerHolder(itemView, mActivity);
        }

        /**
         * Sticker cells look up their file from the position themselves, so no item object is
         * passed.
         */
        public void bindItem(BaseHolder holder, int position) {
            holder.bind(position, null);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() + 1 : 1;
        }

        public void setItems(List<File> items) {
            this.items = items;
            notifyDataSetChanged();
            // A count above 1 means at least one file, so the grid is shown and the outer add
            // button hidden. With no files (count 1) the big add button replaces the empty grid.
            if (getItemCount() > 1) {
                addButton.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder) holder, position);
        }
    }

    public class CustomStickerHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        private final AppCompatImageView stickerItemThumb;
        private final View stickerDeleteBtn;

        public CustomStickerHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            stickerDeleteBtn = itemView.findViewById(ViewIds.stickerDelete);
            stickerDeleteBtn.setOnClickListener(this);
            stickerItemThumb = itemView.findViewById(ViewIds.stickerThumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // Subtracts 1 to skip the add cell: position 3 shows items.get(2).
            ImageLoader.load(mActivity,
                    (adapter.items.get(position - 1)).getPath(),
                    stickerItemThumb);
            refresh(position);
        }

        @Override
        public void refresh(int position) {
            // Runs on every bind, so each rebound cell follows the shared deleteMode flag.
            stickerDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // getAdapterPosition() - 1 maps the cell back to its file, with the same offset as in
            // bind.
            File file = adapter.items.get(getAdapterPosition() - 1);
            if (id == ViewIds.stickerDelete) {
                // After deleting, the outer refresh re-reads the folder, so the list and the
                // add-button visibility follow what is on disk.
                ExternalPathUtil.deleteFile(file);
                CutoutCustomStickerViewHolder.this.refresh(getAdapterPosition());
            } else {
                // Type 0 marks a custom sticker; the default panel posts 1 and the download panel
                // 2.
                EventBus.getDefault().post(new StickerEvent(0, file.getPath()));
            }

        }

        @Override
        public boolean onLongClick(View view) {
            deleteMode =!deleteMode;
            // The range starts at 1 and covers count - 1 cells, which is every sticker cell but
            // not the add cell. With 3 files the count is 4, so positions 1 to 3 are rebound.
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }
    }


    public class CustomAddHolder extends BaseHolder implements View.OnClickListener {
        private LinearLayout layout;

        public CustomAddHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            layout = itemView.findViewById(ViewIds.customAddLayout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // The add cell has no data, so binding only reapplies its themed background.
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void onClick(View view) {
            PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxCount(1)
                            .setSelectType(6));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // The background is a selector built from two rounded rectangles with 5dp corners, one
            // in the theme color and one in the item background color.
            layout.setBackground(DrawableUtil.createSelector(
                    ShapeUtils.createRoundRect(
                            ThemeColors.getThemeColor(), DisplayUtils.dp2px(mActivity, 5f)
                    ), ShapeUtils.createRoundRect(
                            ContextCompat.getColor(mActivity, ColorRes.itemBackground), DisplayUtils.dp2px(mActivity, 5f)
                    )
            ));
        }
    }
}
