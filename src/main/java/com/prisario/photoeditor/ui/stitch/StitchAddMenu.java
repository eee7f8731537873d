/*
 * Shows a horizontal strip of the photos being stitched, so the user can add, delete and reorder
 * them. Adapter position 0 is always an add-photo tile, and positions 1 and up map to list indices
 * 0 and up. `show()` hands the adapter the list returned by `stitchView.getPhotos()`; until then
 * only the add tile is shown. Drags rearrange that same list object in place and then call
 * `stitchView.swapPhoto()`. Deletes go through `stitchView.deletePhoto()`, followed by a full
 * adapter refresh.
 */
package com.prisario.photoeditor.ui.stitch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.ToastUtils;
import com.lb.library.DisplayUtils;

import java.util.Collections;
import java.util.List;

import photo.editor.background.eraser.R;

import drag.ItemTouchCallback;
import drag.ItemMoveListener;
import drag.ItemDragListener;

public class StitchAddMenu extends BaseMenu {

    private RecyclerView photoRecyclerView;
    private StitchPhotoAdapter photoAdapter;
    private StitchActivity activity;
    private StitchView stitchView;

    public StitchAddMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // The menu's fixed height is 152dp, converted to pixels for the current screen density.
        return DisplayUtils.dpToPx(activity, 152);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_add_menu;
    }

    @Override
    public void hide() {
    }

    @Override
    public void initView() {
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideMenu();
            }
        });
        photoRecyclerView = (RecyclerView) view.findViewById(R.id.rv_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        photoAdapter = new StitchPhotoAdapter(activity);
        photoRecyclerView.setAdapter(photoAdapter);
        ItemTouchCallback dragCallback = new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Position 0 is the add tile, so moves into or out of it are refused and the tile
                // stays first.
                if (fromPosition == 0 || toPosition == 0)
                    return false;
                // Adapter positions are one ahead of list indices, so the loop runs on index minus
                // one. Moving position 1 to 3 swaps indices 0↔1, then 1↔2, which carries the photo
                // from index 0 to index 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(photoAdapter.photos, i, i + 1);
                    }
                } else {
                    // A move the other way bubbles the photo down. Moving position 3 to 1 swaps
                    // indices 2↔1, then 1↔0.
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(photoAdapter.photos, i, i - 1);
                    }
                }
                // Runs only after the list has been reordered, so `stitchView` is told about the
                // change once the shared list already holds the new order.
                stitchView.swapPhoto();
                return true;
            }

            @Override
            public boolean canDrag(int position) {
                // The add tile can never be picked up; every photo tile can.
                return position != 0;
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(photoRecyclerView);
    }

    @Override
    public void show() {
        // The adapter keeps whatever list `getPhotos()` returns, and later swaps are applied to
        // that list.
        photoAdapter.setPhotos(stitchView.getPhotos());
    }

    private class StitchPhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        private LayoutInflater inflater;
        /**
         * Stays null until `show()` runs. The drag listener and the delete handler read it
         * directly.
         */
        private List<StitchPhoto> photos;

        public StitchPhotoAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Binding null tells `PhotoHolder.bind` to draw the add tile.
            holder.bind(position == 0 ? null : photos.get(position - 1));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position, List<Object> payloads) {
            // An empty payload falls back to a full bind through the two-argument overload. Any
            // payload only updates the delete icon's visibility.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(inflater.inflate(R.layout.item_stitch_add_photo, parent, false));
        }

        public void setPhotos(List<StitchPhoto> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Always one more than the photo count, for the add tile. When no list has been set,
            // the count is 1.
            return photos != null ? photos.size() + 1 : 1;
        }
    }

    /**
     * Handles taps on both the whole tile and its delete icon, and changes the tile's look while
     * it is dragged.
     */
    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {
        private ImageView imageThumb;
        private ImageView ivDelete;
        private StitchPhoto photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageThumb = (ImageView) itemView.findViewById(R.id.image_thumb);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(StitchPhoto photo) {
            this.photo = photo;
            // Holders are recycled between the add tile and photo tiles. Each branch therefore
            // resets padding, scale type, background and image, so no styling carries over from
            // the previous use.
            if (photo == null) {
                int padding = DisplayUtils.dpToPx(activity, 13f);
                imageThumb.setPadding(padding, padding, padding, padding);
                imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                imageThumb.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, imageThumb);
                imageThumb.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else {
                imageThumb.setPadding(0, 0, 0, 0);
                imageThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageThumb.setBackground(null);
                GlideImageUtils.loadPuzzleImage(activity, photo.getPhoto().getData(), imageThumb);
            }
            // Hides the delete icon when this holder sits at position 0.
            refreshCheck();
        }

        @Override
        public void onClick(View view) {
            // The position is checked first, so any tap on the add tile opens the picker,
            // whichever view received it.
            if (getAdapterPosition() == 0) {
                // The nine-photo limit is counted from `activity.getSelectPhotos()`, not from the
                // adapter's list.
                if (activity.getSelectPhotos().size() >= 9) {
                    ToastUtils.showToast(activity, String.format(activity.getString(R.string.p_photo_amount_tip), 9));
                    return;
                }
                // Opens the picker with request code 49 for a single photo.
                PhotoSelectActivity.openActivity(activity, 49, new PhotoSelectParams().setSelectCount(1).setSelectType(7).setListener(new PhotoSelectListener()));
            } else if (view.getId() == R.id.iv_delete) {
                // Refuses to delete the last remaining photo, so the stitch never becomes empty.
                if (photoAdapter.photos.size() == 1) {
                    ToastUtils.showToast(activity, R.string.p_collage_photos_could_not_be_empty);
                    return;
                }
                stitchView.deletePhoto(photo);
                // Removing a photo shifts every later position by one, so the whole list is
                // rebound.
                photoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemDragEnd() {
            ivDelete.setVisibility(View.VISIBLE);
            // The drag-start animation uses fill-after, so it must be cleared here to return the
            // tile to normal size and opacity.
            itemView.clearAnimation();
        }

        @Override
        public void onItemDragStart() {
            ivDelete.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            // Over 200ms the tile grows to 110% around its centre and fades to 80% alpha.
            // Fill-after holds that look until `onItemDragEnd`.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        public void refreshCheck() {
            // Depends on the holder's current adapter position, so it is only meaningful once the
            // holder is bound.
            ivDelete.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
