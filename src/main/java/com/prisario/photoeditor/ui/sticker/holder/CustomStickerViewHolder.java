/*
 * Shows the user's own stickers from the CustomSticker folder under the storage root as a
 * four-column grid whose first cell opens the photo picker to add one. refresh lists the folder,
 * sorts the files by numeric name, largest first, and hands them to the inner adapter, which
 * shifts each file one position to make room for the add cell. A long press on a sticker toggles a
 * delete mode shared by all cells, drawn through a partial rebind; hiding the page turns it off.
 * Tapping a sticker posts a StickerEvent on EventBus, and deleting one removes the file and lists
 * the folder again.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.lb.library.ExternalPathUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import photo.editor.background.eraser.R;

import event.StickerEvent;

public class CustomStickerViewHolder extends BaseHolder {
    private CanScrollGridLayoutManager layoutManager;
    private CustomStickerAdapter adapter;
    private RecyclerView stickerList;
    private View choosePhotoButton;
    /**
     * Shared by every sticker cell; showDeleteBtn reads it on each full bind and on each
     * DELETE_BTN payload.
     */
    private boolean deleteMode;

    public CustomStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);

        stickerList = itemView.findViewById(R.id.recyclerView);
        choosePhotoButton = itemView.findViewById(R.id.choose_photo_btn);
        // This button stands in for the grid when the folder holds no stickers, so it opens the
        // same picker as the add cell.
        choosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectParams()
                        .setMaxCount(1)
                        .setRequestType(7)
                        .setListener(new PhotoSelectListener()));
            }
        });

        stickerList.setHasFixedSize(true);
        layoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        stickerList.setLayoutManager(layoutManager);

        adapter = new CustomStickerAdapter();
        stickerList.setAdapter(adapter);

        ((VisibleFrameLayout) itemView).setVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    deleteMode = false;
                    // Rebinds only the sticker cells, from position 1 on, with a payload, so the
                    // delete buttons change without reloading thumbnails; with three files the
                    // range is positions 1 to 3.
                    adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });

        deleteMode = false;
    }


    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // A missing folder gives a null list, which leaves only the add cell, so setFiles shows
        // the choose-photo button instead of the grid.
        File file = new File(StoragePaths.resolveRootPath("CustomSticker"));
        if (!file.exists()) {
            adapter.setFiles(null);
        } else {
            List<File> files = PathUtils.listFiles(file, false);
            // Names are parsed as longs and ordered largest first, so 1700 comes before 1500; a
            // name that is not a number makes parseLong throw NumberFormatException.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.parseLong(o1.getName()) > Long.parseLong(o2.getName()) ? -1 : 1;
                }
            });
            adapter.setFiles(files);
        }
    }

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomAddHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {

        }

        @Override
        public void onClick(View v) {
            PhotoSelectActivity.openActivity(mActivity, 81, new PhotoSelectParams()
                    .setMaxCount(1)
                    .setRequestType(7)
                    .setListener(new PhotoSelectListener()));
        }
    }

    private class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final View stickerDeleteBtn;
        private final AppCompatImageView stickerItemThumb;

        public CustomStickerHolder(View itemView) {
            super(itemView);
            stickerDeleteBtn = itemView.findViewById(R.id.sticker_delete_btn);
            stickerDeleteBtn.setOnClickListener(this);
            stickerItemThumb = itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Position 0 is the add cell, so the file index is the position minus one: position 1
         * shows files[0].
         */
        public void bind(int position) {
            showDeleteBtn();
                GlideImageUtils.loadImageDiskOnly(mActivity, adapter.files.get(position - 1).getPath(), stickerItemThumb);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Uses the same minus-one offset as bind; both the delete and the select branch need
            // the file.
            File file = adapter.files.get(getAdapterPosition() - 1);
            if (id == R.id.sticker_delete_btn) {
                ExternalPathUtil.deleteFile(file);
                // Lists the folder again instead of removing one row, so the order and the choice
                // between button and grid are both redone.
                refresh(getAdapterPosition());
            } else {
                EventBus.getDefault().post(new StickerEvent(0, file.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Flips the mode for all cells, not just this one, then redraws every sticker cell's
            // button.
            deleteMode = !deleteMode;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }

        public void showDeleteBtn() {
            stickerDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<File> files;

        /**
         * The count includes the add cell, so more than one item means at least one file;
         * otherwise the grid is hidden and the standalone button is shown.
         */
        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
            if (getItemCount() > 1) {
                choosePhotoButton.setVisibility(View.INVISIBLE);
                stickerList.setVisibility(View.VISIBLE);
            } else {
                choosePhotoButton.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // One extra for the add cell at position 0; a null list still yields that single cell.
            return files != null ? files.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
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
            // No payloads means a full bind through the two-argument method; any payload, such as
            // DELETE_BTN, only resets the delete button's visibility.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) != 0)
                    ((CustomStickerHolder) holder).showDeleteBtn();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type 0 or 1 goes through getItemViewType, which returns it unchanged, so 0
            // inflates the add cell and 1 a sticker preview.
            return getItemViewType(viewType) == 0 ?
                    new CustomAddHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_custom_sticker_add, parent, false)) :
                    new CustomStickerHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_preview, parent, false));
        }
    }
}
