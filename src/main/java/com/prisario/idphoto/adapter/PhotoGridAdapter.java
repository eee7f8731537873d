/*
 * Backs a RecyclerView grid of pictures whose pick state is kept outside the adapter: each cell
 * asks the PhotoGridListener how many times its picture is picked and reports taps and long
 * presses back to it. The adapter holds its own copy of the picture list, filled through
 * setPhotos. After the owner changes the picks, refreshSelectState rebinds only the pick marks
 * through a payload and leaves the thumbnails as they are.
 */
package com.prisario.idphoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * The picture grid of the ID-photo picker, in the app picker's cells. A tap picks the picture, a
 * long press previews the grid from it. A picked picture shows how often it is picked when
 * several may be picked, else a check mark.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    /**
     * Marker payload for rebinds that touch only the pick marks; onBindViewHolder treats any
     * non-empty payload list this way, so the identity of this object is never checked.
     */
    private static final Object PAYLOAD_SELECT = new Object();

    public interface PhotoGridListener {
        int getSelectCount(Photo photo);

        void onPhotoClick(int position, Photo photo);

        void onPhotoPreview(int position, List photos);
    }

    /**
     * Used both as the inflater context and as the context for loading thumbnails.
     */
    private final AppCompatActivity activity;
    private final boolean selectionEnabled;
    private final PhotoGridListener listener;
    private final List<Photo> photos = new ArrayList<>();
    private boolean showPermissionTips;

    public PhotoGridAdapter(AppCompatActivity activity, boolean selectionEnabled, PhotoGridListener listener) {
        this.activity = activity;
        this.selectionEnabled = selectionEnabled;
        this.listener = listener;
    }

    /** Copies the pictures; null shows none. */
    public void setPhotos(List<Photo> newPhotos) {
        // The list is copied, so later changes to the caller's list do not reach the grid until
        // setPhotos is called again; every cell is then rebound.
        photos.clear();
        if (newPhotos != null) {
            photos.addAll(newPhotos);
        }
        notifyDataSetChanged();
    }

    /** Redraws the pick marks only. */
    public void refreshSelectState() {
        // Covers every position with the payload, so each bound cell reruns refreshSelect without
        // loading its thumbnail again.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECT);
    }

    public void refreshTheme() {
        // A theme refresh redraws only the pick marks.
        refreshSelectState();
    }

    /** Whether the app sees only the pictures the user shared with it (the tips bar shows). */
    public void setShowPermissionTips(boolean show) {
        showPermissionTips = show;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.item_p_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position, List<Object> payloads) {
        // With no payload, the base class calls the two-argument onBindViewHolder, which binds the
        // picture and loads its thumbnail; with any payload, only the pick marks of the picture
        // already bound are redrawn.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshSelect();
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView ivPhoto;
        private final ImageView ivSelectFrame;
        private final TextView tvSelectSize;
        private final ImageView ivSelected;
        private Photo photo;

        PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            ivSelectFrame = itemView.findViewById(R.id.iv_select_frame);
            tvSelectSize = itemView.findViewById(R.id.tv_select_size);
            ivSelected = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(Photo photo) {
            // The photo field must be set before refreshSelect, which asks the listener for this
            // photo's count.
            this.photo = photo;
            GlideImageUtils.loadThumbnail(activity, photo.getData(), ivPhoto);
            refreshSelect();
        }

        void refreshSelect() {
            // Example: a count of 2 with selection enabled shows the frame and the number 2; a
            // count of 1 with selection disabled shows the frame and the check mark; a count of 0
            // hides all three.
            int count = listener.getSelectCount(photo);
            ivSelectFrame.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            tvSelectSize.setText(String.valueOf(count));
            tvSelectSize.setVisibility(selectionEnabled && count > 0 ? View.VISIBLE : View.GONE);
            ivSelected.setVisibility(!selectionEnabled && count > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The position is read from the adapter at tap time, not at bind time, so it follows
            // later inserts and removals.
            listener.onPhotoClick(getAdapterPosition(), photo);
        }

        @Override
        public boolean onLongClick(View v) {
            // Hands over the adapter's own list, not a copy; returning true consumes the long
            // press so no click follows it.
            listener.onPhotoPreview(getAdapterPosition(), photos);
            return true;
        }
    }
}
