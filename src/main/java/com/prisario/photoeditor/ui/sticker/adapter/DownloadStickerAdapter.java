/*
 * Shows one group's sticker images as a grid of square thumbnails and reports the tapped item's
 * string to the listener. The list may hold remote URLs or local file paths, and setItems records
 * which. Each holder's bind reads that flag to choose between GlideImageUtils.loadImageDiskOnly
 * and loadImageDefault. The flag belongs to the whole adapter, so every item in one list is loaded
 * the same way.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.square.SquareImageView;

import java.util.List;

import photo.editor.background.eraser.R;

public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.DownloadStickerHolder> {
    private List<String> items;
    private AppCompatActivity activity;
    private DownloadStickerAdapter.OnStickerClickListener listener;
    /**
     * Set only together with items in setItems; true makes every row use the disk-only loader.
     */
    private boolean local;

    public interface OnStickerClickListener {
        void onStickerClick(String path);
    }

    class DownloadStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView stickerThumb;
        /**
         * Rewritten on each bind, so a recycled row reports the item it currently shows.
         */
        private String path;

        public DownloadStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = (SquareImageView) itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
        }

        /**
         * Called from onBindViewHolder with the item at the row's position; the string is kept
         * before loading so a tap during the load still reports it.
         */
        public void bind(String path) {
            this.path = path;
            if (local) {
                GlideImageUtils.loadImageDiskOnly(activity, path, stickerThumb);
            } else {
                GlideImageUtils.loadImageDefault(activity, path, stickerThumb);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onStickerClick(path);
        }
    }

    public DownloadStickerAdapter(AppCompatActivity activity, OnStickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DownloadStickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadStickerHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadStickerHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the items and the local flag in one step and redraws every row; a null list shows
     * nothing.
     */
    public void setItems(List<String> items, boolean local) {
        this.items = items;
        this.local = local;
        notifyDataSetChanged();
    }
}
