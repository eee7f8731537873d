/*
 * Displays the photos held by a PhotoSelector, each with a delete button, and reacts to drag
 * callbacks. The list reference is taken from the controller once at construction and read by
 * position in bind. Tapping the delete view reports the holder's adapter position to
 * controller.onItemClick. While an item is dragged, its delete view is hidden and the item is
 * scaled up and faded. Both are restored when the drag ends.
 */
package com.prisario.idphoto.adapter;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.Photo;
import glide.ImageLoader;

import drag.ItemDragListener;

import java.util.List;

public class PhotoSelectAdapter extends BaseRecyclerAdapter {
    public PhotoSelectActivity activity;
    public PhotoSelector controller;
    /**
     * Taken from controller.getPhotos() once; a null list counts as zero items.
     */
    public List photos;

    public PhotoSelectAdapter(PhotoSelectActivity activity, PhotoSelector controller) {
        super(activity);
        this.activity = activity;
        this.controller = controller;
        photos = controller.getPhotos();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.select_adapter_item;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(View itemView, int viewType) {
        return new PhotoSelectHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public class PhotoSelectHolder extends BaseHolder implements View.OnClickListener, ItemDragListener {

        private ImageView ivPhoto;

        public PhotoSelectHolder(View itemView) {
            super(itemView, PhotoSelectAdapter.this.mActivity);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            View deleteView = itemView.findViewById(R.id.ivPhotoDelete);
            // Only the delete view gets the click listener; taps elsewhere on the item are not
            // handled here.
            deleteView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            // GetData() is passed directly to ImageLoader as the image source.
            ImageLoader.loadImage(activity, ((Photo) photos.get(position)).getData(), ivPhoto);
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position rather than the one given to bind, so
            // moves made after binding are reflected.
            int pos = getAdapterPosition();
            controller.onItemClick(pos);
        }


        @Override
        public void onItemDragStart() {
            // The delete view is looked up again, because the constructor kept it only in a local
            // variable.
            View deleteView = itemView.findViewById(R.id.ivPhotoDelete);
            deleteView.setVisibility(View.GONE);

            AnimationSet set = new AnimationSet(true);
            // Scales from 1.0 to 1.1 around the item's center, with pivots at 0.5 of its own width
            // and height. A 100 px tile grows to 110 px.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Fades to 80% opacity while the item is dragged.
            AlphaAnimation transparentAnimation1 = new AlphaAnimation(1.0f, 0.8f);
            set.addAnimation(scaleAnimation);
            set.addAnimation(transparentAnimation1);
            set.setDuration(200);
            // FillAfter keeps the enlarged, faded look after the 200 ms run ends, until
            // onItemDragEnd clears it.
            set.setFillAfter(true);

            itemView.startAnimation(set);
        }

        @Override
        public void onItemDragEnd() {
            View deleteView = itemView.findViewById(R.id.ivPhotoDelete);
            deleteView.setVisibility(View.VISIBLE);

            // ClearAnimation drops the held fill state, so the item returns to full size and full
            // opacity.
            itemView.clearAnimation();
        }

    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }
}
