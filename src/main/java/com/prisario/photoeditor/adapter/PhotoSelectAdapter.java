/*
 * Shows the photos currently picked, read from the list SelectedPhotoManager returns, each with a
 * delete icon and drag feedback. The list reference is taken once at construction, and the adapter
 * displays whatever that list holds. Removal is delegated to the manager through removeAt with the
 * tapped position. Drag start and end arrive through ItemDragListener, which enlarges and fades
 * the cell and hides its delete icon until the drag finishes.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.List;

import photo.editor.background.eraser.R;
import drag.ItemDragListener;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectHolder> {
    private PhotoSelectActivity activity;
    private SelectedPhotoManager listener;
    private List<Photo> photos;

    public PhotoSelectAdapter(PhotoSelectActivity activity, SelectedPhotoManager listener) {
        this.activity = activity;
        this.listener = listener;
        // Read once here; if the manager later hands out a different list, this adapter keeps
        // showing the old one.
        this.photos = listener.getSelectedPhotos();
    }

    @Override
    public void onBindViewHolder(PhotoSelectHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public PhotoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoSelectHolder(LayoutInflater.from(activity).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    class PhotoSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {
        private ImageView ivPhoto;

        public PhotoSelectHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Only the delete icon is clickable; the cell itself has no click listener.
            itemView.findViewById(R.id.icon_delete).setOnClickListener(this);
        }

        public void bind(int position) {
            GlideImageUtils.loadPuzzleImage(activity, photos.get(position).getData(), ivPhoto);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Any change to the list and any notification are left to the manager; this adapter
            // does not notify itself.
            listener.removeAt(pos);
        }

        @Override
        public void onItemDragStart() {
            itemView.findViewById(R.id.icon_delete).setVisibility(View.GONE);
            // Scales the cell to 110% around its centre and fades it to 80% opacity over 200 ms,
            // and fillAfter holds that look for the rest of the drag.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.10f, 1.0f, 1.10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.80f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            itemView.findViewById(R.id.icon_delete).setVisibility(View.VISIBLE);
            // Clearing the animation drops the held scale and fade, so the cell returns to its
            // normal size and opacity.
            itemView.clearAnimation();
        }
    }
}
