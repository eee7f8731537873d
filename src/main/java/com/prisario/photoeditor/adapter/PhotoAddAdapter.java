/*
 * Lists photos behind a leading camera tile, so each adapter position is one more than the photo's
 * index and the camera tile binds a null Photo. Selection counts come from OnPhotoAddListener,
 * while a mode set through setMode decides which overlay parts appear. Changing the mode repaints
 * only the overlays, through the "check" payload. Taps on the cell and on its delete icon share
 * one click handler and are told apart by view id, and long presses are reported only for real
 * photos.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.List;

import photo.editor.background.eraser.R;

public class PhotoAddAdapter extends RecyclerView.Adapter<PhotoAddAdapter.PhotoHolder> {
    /**
     * Positions passed to these callbacks are adapter positions, which count the camera tile at 0;
     * a tap on the camera tile passes a null photo to onPhotoClick.
     */
    public interface OnPhotoAddListener {
        void onDeleteClick(int clickPosition, Photo photo);

        void onPhotoLongClick(Photo photo);

        void onPhotoClick(int clickPosition, Photo photo);

        int getSelectCount(Photo photo);
    }

    private AppCompatActivity activity;
    private OnPhotoAddListener listener;
    private List<Photo> photos;
    private boolean multiSelect;
    /**
     * Overlay mode, 0 by default, which is the only mode in which the delete icon and the check
     * mark can appear.
     */
    private int mode = 0;

    /**
     * Defaults to multi-select.
     */
    public PhotoAddAdapter(AppCompatActivity activity, OnPhotoAddListener listener) {
        this(activity, true, listener);
    }

    public PhotoAddAdapter(AppCompatActivity activity, boolean multiSelect, OnPhotoAddListener listener) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile, so a null or empty list still yields one cell.
        return photos == null ? 1 : photos.size() + 1;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Example: position 3 binds photos.get(2), the third photo.
     */
    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // position 0 is the camera item
        holder.bind(position == 0 ? null : photos.get(position - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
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
        private ImageView ivSelected;
        private ImageView ivDelete;
        private Photo photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivSelectFrame = (ImageView) itemView.findViewById(R.id.iv_select_frame);
            tvSelectSize = (TextView) itemView.findViewById(R.id.tv_select_size);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_select);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            // Cells are recycled, so the camera tile must cancel any Glide load and set the
            // background and scale type it needs, and a photo cell must undo both.
            if (photo == null) {
                ivPhoto.setBackground(new ColorDrawable(ContextCompat.getColor(activity, R.color.content_background_color)));
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideImageUtils.clear(activity, ivPhoto);
                ivPhoto.setImageResource(R.drawable.vector_camera_item);
            } else {
                ivPhoto.setBackground(null);
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageUtils.loadPuzzleImage(activity, photo.getData(), ivPhoto);
            }
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            // The delete icon and the whole cell both use this holder as their listener, so the
            // view id decides which callback fires.
            if (v.getId() == R.id.iv_delete) {
                listener.onDeleteClick(getAdapterPosition(), photo);
            } else {
                listener.onPhotoClick(getAdapterPosition(), photo);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The camera tile has no photo, so a long press on it is ignored, yet still consumed
            // by returning true.
            if (photo != null) {
                listener.onPhotoLongClick(photo);
            }
            return true;
        }

        public void refreshCheck() {
            // The camera tile never shows selection overlays.
            if (photo == null) {
                ivSelectFrame.setVisibility(View.GONE);
                tvSelectSize.setVisibility(View.GONE);
                ivSelected.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            } else {
                int selectCount = listener.getSelectCount(photo);
                // Example in mode 0: with multi-select and a count of 2, the frame, the text "2"
                // and the delete icon show; with single-select and a count of 1, the frame and the
                // check mark show instead.
                if (mode == 0) {
                    ivSelectFrame.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                    tvSelectSize.setText(String.valueOf(selectCount));
                    tvSelectSize.setVisibility(selectCount == 0 ? View.GONE : (multiSelect ? View.VISIBLE : View.GONE));
                    ivSelected.setVisibility(selectCount == 0 ? View.GONE : (multiSelect ? View.GONE : View.VISIBLE));
                    ivDelete.setVisibility(selectCount == 0 ? View.GONE : (multiSelect ? View.VISIBLE : View.GONE));
                } else if (mode == 2) {
                    ivSelectFrame.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                    tvSelectSize.setText(String.valueOf(selectCount));
                    tvSelectSize.setVisibility(selectCount == 0 ? View.GONE : (multiSelect ? View.VISIBLE : View.GONE));
                    ivSelected.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivSelectFrame.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
                    tvSelectSize.setText(String.valueOf(selectCount));
                    tvSelectSize.setVisibility(selectCount == 0 ? View.GONE : (multiSelect ? View.VISIBLE : View.GONE));
                    ivSelected.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                }
            }

        }
    }

    public void setPhotos(List<Photo> photos) {
        // Keeps the given list itself rather than a copy, so the caller's later edits show after
        // the next notify.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Only the overlays depend on the mode, so a payload refresh is enough and images are not
        // reloaded.
        this.mode = mode;
        refreshChecks();
    }
}
