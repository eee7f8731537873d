/*
 * Shows the user's saved custom stickers in a four-column grid, led by an add tile that starts the
 * same one-photo pick as the empty-state button. refresh rereads the CustomSticker folder, sorts
 * the files, and gives them to the adapter. The adapter's setData shows either the grid or the
 * choose button, never both. A long press toggles the deleteMode flag, which the holder and its
 * inner views share. Tapping a sticker posts a StickerEvent with type 0 and the file path, and
 * tapping its delete button removes the file and reloads the list.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.prisario.photoeditor.view.recycler.CanScrollGridLayoutManager;
import com.lb.library.DisplayUtils;
import com.lb.library.ExternalPathUtil;
import com.lb.library.DrawableUtil;
import appbus.AppBus;
import event.StickerEvent;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.editor.background.eraser.R;

public class CutoutCustomStickerViewHolder extends BaseHolder {
    private CustomStickerAdapter adapter;
    private RecyclerView recyclerView;
    private CanScrollGridLayoutManager layoutManager;
    private View chooseBtn;
    /**
     * Shared by every sticker cell. It is flipped by a long press and cleared when the page is
     * hidden, and after each change the cells are rebound with the "DELETE_BTN" payload so they
     * only update their delete button.
     */
    private boolean deleteMode;


    public CutoutCustomStickerViewHolder(View itemView, AppCompatActivity mActivity) {
        super(itemView, mActivity);
        itemView.setBackgroundColor(0xFFF2F2F2);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        chooseBtn = itemView.findViewById(R.id.choose_photo_btn);
        ImageView iv_choose_btn_icon = chooseBtn.findViewById(R.id.iv_choose_btn_icon);
        TextView tv_choose_btn_text = chooseBtn.findViewById(R.id.tv_choose_btn_text);
        // A LightingColorFilter with multiplier 0 and black_primary as the add colour sets every
        // pixel's RGB to black_primary and keeps its alpha, so the icon becomes a flat silhouette
        // in that colour.
        iv_choose_btn_icon.setColorFilter(new LightingColorFilter(
                0,
                ContextCompat.getColor(mActivity,
                        R.color.black_primary)));
        tv_choose_btn_text.setTextColor(
                ContextCompat.getColor(mActivity, R.color.black_primary));
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick exactly one photo, handed back to request 81 (mode 7 hands
                // the pick back). The add tile starts the same request.
                PhotoSelectActivity.openActivity(mActivity, 81,
                        new PhotoSelectParams().setSelectCount(1).setMode(7)
                                .setListener(new PhotoSelectListener()));
            }
        });
        recyclerView.setHasFixedSize(true);
        // Four columns, and the add tile takes one cell like any sticker.
        layoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomStickerAdapter();
        recyclerView.setAdapter(adapter);

        ((VisibleFrameLayout) itemView).setVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    deleteMode = false;
                    // Leaving the page turns off delete mode. The range starts at 1 so the add
                    // tile is skipped: with 5 files the count is 6 and positions 1 to 5 are
                    // rebound.
                    adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        deleteMode = false;
    }

    @Override
    public void bind(int position, Object object) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // The position argument is not used. Each call rereads the whole folder, so a sticker
        // saved or deleted elsewhere shows up on the next refresh.
        String path = StoragePaths.resolveRootPath("CustomSticker");
        File file = new File(path);
        if (!file.exists()) {
            // A missing folder gives null data, which getItemCount treats as just the add tile, so
            // the choose button is shown.
            adapter.setData(null);
        } else {
            List<File> files = PathUtils.listFiles(file, false);
            // File names are parsed as long numbers, so every file in the folder must have a
            // numeric name. Larger numbers sort first: names 5, 12 and 9 are shown as 12, 9, 5.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (Long.parseLong(o1.getName()) > Long.parseLong(o2.getName())) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            adapter.setData(files);
        }
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<File> files;

        @Override
        public int getItemCount() {
            // The add tile always counts as one item, so sticker i is at adapter position i + 1.
            return files != null ? 1 + files.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            else return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is passed where a position is expected. Because position 0 maps to
            // type 0 and every other position to type 1, types 0 and 1 come back unchanged.
            if (getItemViewType(viewType) == 0) {
                return new CustomAddHolder(LayoutInflater.from(mActivity).inflate(
                        R.layout.item_custom_sticker_add, parent, false));
            } else {
                return new CustomStickerHolder(LayoutInflater.from(mActivity).inflate(
                        R.layout.item_sticker_preview, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((CustomAddHolder) holder).bind(position);
            } else {
                ((CustomStickerHolder) holder).bind(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Without a payload the normal bind runs, which reloads the thumbnail. With a payload
            // only the delete button visibility is refreshed, and the add tile at position 0 is
            // left alone.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) != 0) {
                    ((CustomStickerHolder) holder).showDeleteBtn();
                }
            }
        }

        public void setData(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
            // A count above 1 means at least one sticker file besides the add tile.
            if (this.getItemCount() > 1) {
                // 有素材
                chooseBtn.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // 没有素材
                chooseBtn.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private AppCompatImageView stickerItemThumb;
        private final View stickerDeleteBtn;

        public CustomStickerHolder(@NonNull View itemView) {
            super(itemView);
            stickerDeleteBtn = itemView.findViewById(R.id.sticker_delete_btn);
            stickerDeleteBtn.setOnClickListener(this);
            stickerItemThumb = itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public void showDeleteBtn() {
            // The button is hidden with INVISIBLE, not GONE, so it keeps its space and the cell
            // layout does not shift when delete mode toggles.
            stickerDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        }

        public void bind(int position) {
            showDeleteBtn();
            // position - 1 skips the add tile in the file list.
            GlideImageUtils.loadImageDiskOnly(mActivity,
                    adapter.files.get(position - 1).getPath(), stickerItemThumb);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The file is looked up from the current adapter position, so after an earlier
            // deletion the click still maps to the file now in this cell.
            File file = adapter.files.get(getAdapterPosition() - 1);
            if (id == R.id.sticker_delete_btn) {
                ExternalPathUtil.delete(file);
                // After deleting, the folder is listed again instead of removing one item. If the
                // last file goes, setData switches back to the choose button.
                refresh(getAdapterPosition());
            } else {
                // Type 0 marks a custom sticker, while the default sticker page posts type 1.
                AppBus.getDefault().post(new StickerEvent(0, file.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // One long press on any cell toggles delete mode for all cells. Returning true
            // consumes the event, so no normal click follows.
            deleteMode = !deleteMode;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }
    }

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layout;
        private ImageView icon;
        private TextView text;

        public CustomAddHolder(@NonNull View itemView) {
            super(itemView);
            // These views are found by IDs from the material library's R class, so
            // item_custom_sticker_add must use those same IDs.
            layout = (LinearLayout) itemView.findViewById(com.google.android.material.R.id.layout);
            icon = (ImageView) itemView.findViewById(com.google.android.material.R.id.icon);
            text = (TextView) itemView.findViewById(com.google.android.material.R.id.text);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // A pressed-state background with a 5 dp radius and the same black_primary silhouette
            // tint used on the empty-state choose button.
            layout.setBackground(DrawableUtil.createPressedDrawable(0xFFFEFEFE,
                    ContextCompat.getColor(mActivity, R.color.pressed_color),
                    DisplayUtils.dpToPx(mActivity, 5f)));
            icon.setColorFilter(new LightingColorFilter(
                    0,
                    ContextCompat.getColor(mActivity,
                            R.color.black_primary)));
            text.setTextColor(
                    ContextCompat.getColor(mActivity, R.color.black_primary));
        }

        @Override
        public void onClick(View v) {
            PhotoSelectActivity.openActivity(mActivity, 81,
                    new PhotoSelectParams().setSelectCount(1).setMode(7)
                            .setListener(new PhotoSelectListener()));
        }
    }
}
