/*
 * Shows photos loaded through GlideImageUtils, with a selection overlay on each cell driven by
 * counts from OnPhotoActionListener. The adapter keeps its own list, which setPhotos refills and
 * can prefix with four sample pictures from the assets. The listener decides how many times each
 * photo is selected, and the adapter only renders that count. Taps report the tapped photo, long
 * presses hand over the whole list, and refreshChecks repaints only the overlays by sending the
 * "check" payload.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * getSelectCount returns how many times a photo is selected: zero hides the overlay and any
     * positive value shows it.
     */
    public interface OnPhotoActionListener {
        void onPhotoLongClick(int clickPosition, List<Photo> photos);

        void onPhotoClick(int clickPosition, Photo photo);

        int getSelectCount(Photo photo);
    }

    private AppCompatActivity activity;
    private OnPhotoActionListener listener;
    /**
     * Fixed at construction, it chooses in refreshCheck between a numeric badge (multi-select) and
     * a single check mark.
     */
    private boolean multiSelect;

    /**
     * Owned by the adapter and never reassigned; setPhotos copies entries into it rather than
     * keeping the caller's list.
     */
    private List<Photo> photos = new ArrayList<>();

    public PhotoAdapter(AppCompatActivity activity, boolean multiSelect, OnPhotoActionListener listener) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // With a payload only the overlay is refreshed, reusing the photo the holder was last
        // bound to, so the image is not reloaded.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.item_p_photo, parent, false));
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView ivPhoto;
        private ImageView ivSelectFrame;
        private TextView tvSelectSize;
        private TextView tvSample;
        private ImageView ivSelected;
        private ImageView ivDelete;
        /**
         * Set in bind and read by the click handlers and refreshCheck, so it matches the last full
         * bind of this holder.
         */
        private Photo photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivSelectFrame = (ImageView) itemView.findViewById(R.id.iv_select_frame);
            tvSelectSize = (TextView) itemView.findViewById(R.id.tv_select_size);
            tvSample = (TextView) itemView.findViewById(R.id.tv_sample);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_select);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            GlideImageUtils.loadPuzzleImage(activity, photo.getData(), ivPhoto);
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            listener.onPhotoClick(getAdapterPosition(), photo);
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the adapter's whole list, which includes the sample asset pictures when they
            // were added.
            listener.onPhotoLongClick(getAdapterPosition(), photos);
            return true;
        }

        public void refreshCheck() {
            int selectCount = PhotoAdapter.this.listener.getSelectCount(photo);
            // Example: in multi-select, a photo picked twice shows the frame and the text "2"; in
            // single-select, a picked photo shows the frame and the check icon instead.
            if (multiSelect) {
                ivSelectFrame.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setText(String.valueOf(selectCount));
                tvSelectSize.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                ivSelected.setVisibility(View.GONE);
            } else {
                ivSelectFrame.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setVisibility(View.GONE);
                ivSelected.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
            }
            // The delete icon is part of the shared item_p_photo layout but is always hidden in
            // this adapter.
            ivDelete.setVisibility(View.GONE);
            // The sample label marks pictures from the assets, such as the ones setPhotos
            // prepends.
            tvSample.setVisibility(photo.isAssetsPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    public void setPhotos(List<Photo> photos, boolean addAssets) {
        this.photos.clear();
        this.photos.addAll(photos);
        // sample pictures from the assets go in front of the list
        if (addAssets) {
            this.photos.add(0, new Photo(StoragePaths.ASSET_PATH.concat("pic/pic3.webp")));
            this.photos.add(0, new Photo(StoragePaths.ASSET_PATH.concat("pic/pic2.webp")));
            this.photos.add(0, new Photo(StoragePaths.ASSET_PATH.concat("pic/pic1.webp")));
            this.photos.add(0, new Photo(StoragePaths.ASSET_PATH.concat("pic/pic0.webp")));
        }
        // A full rebind is needed because both the contents and the size of the list may change.
        notifyDataSetChanged();
    }
}
