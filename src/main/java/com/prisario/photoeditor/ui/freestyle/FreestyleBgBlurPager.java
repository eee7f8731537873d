/*
 * Shows the blur background page of the freestyle editor. A horizontal list offers a gallery-pick
 * slot, then the blur background images supplied by the activity, and a seek bar sets blur
 * strength. A picked or tapped image is decoded through Glide and handed to the shared
 * FreestyleParentView together with its path and a blur progress. The parent view's blur path
 * drives both the seek bar's visibility and which list item shows its progress mark. The seek bar
 * is looked up in the activity's layout, not in this page's content view, so showing and hiding it
 * affects a view outside this page.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.transition.Transition;
import photo.editor.background.eraser.R;
import decoration.SpaceItemDecoration;

public class FreestyleBgBlurPager extends BasePager implements SeekBarChangeListener {
    private FreestyleActivity activity;
    private FreestyleParentView freestyleParentView;
    private FreestyleBgMenu freestyleBgMenu;
    private BgBlurAdapter adapter;
    private CustomSeekBar seekBar;

    public FreestyleBgBlurPager(FreestyleActivity activity, FreestyleParentView freestyleParentView, FreestyleBgMenu freestyleBgMenu) {
        super(activity);
        this.activity = activity;
        this.freestyleParentView = freestyleParentView;
        this.freestyleBgMenu = freestyleBgMenu;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void reloadPictures() {
        adapter.reloadBackgroundPictures();
    }

    /**
     * The seek bar appears only when a blur image path is set and the caller asks to show it. Its
     * progress is copied from the parent view before it becomes visible, so it never shows a stale
     * value.
     */
    public void updateBlurView(boolean isShow) {
        boolean show = freestyleParentView.getBlurImagePath() != null && isShow;
        if (show) {
            seekBar.setProgress(freestyleParentView.getBlurProgress());
        }
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_blur, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.bg_blur_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        int space = DisplayUtils.dpToPx(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setAdapter(this.adapter = new BgBlurAdapter());
        // The seek bar is found in the activity's view tree, not in mContentView, because it sits
        // outside this page's inflated layout.
        seekBar = (CustomSeekBar) activity.findViewById(R.id.seekBar_blur);
        seekBar.setOnSeekBarChangeListener(this);
        // The first load fills the list as soon as the page is built, before it is attached
        // anywhere.
        adapter.reloadBackgroundPictures();
    }

    /**
     * Called once a gallery pick returns with an image path. When imChange is true the blur
     * progress restarts at 0; otherwise the seek bar's current value is kept. The list is reloaded
     * in full, because the activity's picture list may now hold the new image.
     */
    public void onImageBlurPickBack(final String imagePath, final boolean imChange) {
        GlideImageUtils.loadBitmapResized(activity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                freestyleParentView.setBlurBg(resource);
                freestyleParentView.setBlurProgress(imChange ? 0 : seekBar.getProgress());
                freestyleParentView.setBlurImagePath(imagePath);
                adapter.reloadBackgroundPictures();
                // The seek bar is refreshed only while the menu's pager is on its first page, so a
                // pick finishing on another page does not make the bar appear there.
                if (freestyleBgMenu.viewPager.getCurrentItem() == 0) {
                    updateBlurView(true);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the blur, and only while the background is a Bitmap with a
        // non-empty blur path. Programmatic setProgress calls in updateBlurView arrive with
        // fromUser false and are ignored here.
        if (fromUser && freestyleParentView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(freestyleParentView.getBlurImagePath())) {
            // This skips the setter when the value is unchanged, so repeated callbacks at the same
            // position do no extra work.
            if (freestyleParentView.getBlurProgress() != progress) {
                freestyleParentView.setBlurProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void refreshData() {
        adapter.refreshItems();
    }

    /**
     * Position 0 is always the gallery-pick slot; the paths follow it, shifted by one.
     */
    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {
        private List<String> paths = new ArrayList<>();

        @NonNull
        @Override
        public BgBlurHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(R.layout.item_bg_blur, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BgBlurHolder bgBlurHolder, int i) {
            // With paths [a, b, c], position 0 binds null (the pick slot) and position 2 binds
            // paths[1], which is b.
            bgBlurHolder.bind(i > 0 ? this.paths.get(i - 1) : null);

        }

        @Override
        public int getItemCount() {
            // The extra item is the pick slot, so an empty path list still yields one item.
            return paths != null ? paths.size() + 1 : 1;
        }


        public void reloadBackgroundPictures() {
            paths.clear();
            // The list is rebuilt from the activity on each call, and notifyDataSetChanged rebinds
            // every item.
            paths.addAll(activity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        private void refreshItems() {
            // The "check" payload goes to the default payload overload, which this adapter does
            // not override, so each item is fully rebound. That refreshes its progress mark
            // against the parent view's current blur path.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            this.imagePath = path;
            // A null path marks the pick slot. It gets padding, a background colour and a gallery
            // icon, and any pending Glide load on this recycled view is cleared first so an old
            // image cannot land on it.
            if (path == null) {
                int padding = DisplayUtils.dpToPx(activity, 13);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else {
                // Padding, scale type and background are reset here because a recycled holder may
                // earlier have shown the pick slot.
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                GlideImageUtils.loadPuzzleImage(activity, this.imagePath, mImageIcon);
            }
            refreshState();
        }

        public void onClick(View view) {
            // Request code 51 limits the pick to a single image; the result comes back later,
            // presumably through onImageBlurPickBack.
            if (imagePath == null) {
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectParams()
                        .setMaxCount(1).setSelectType(7).setListener(new PhotoSelectListener()));

            } else {
                // Tapping the image that is already the blur background only shows the seek bar
                // again and skips reloading.
                if (imagePath.equals(freestyleParentView.getBlurImagePath())) {
                    updateBlurView(true);
                } else {
                    // The path is copied into a final local because this holder may be rebound to
                    // another item before the bitmap load finishes.
                    final String selectedPath = imagePath;
                    GlideImageUtils.loadBitmapResized(activity, selectedPath, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            freestyleParentView.setBlurBg(resource);
                            // A newly chosen image keeps the seek bar's current strength instead
                            // of resetting it.
                            freestyleParentView.setBlurProgress(seekBar.getProgress());
                            freestyleParentView.setBlurImagePath(selectedPath);
                            adapter.refreshItems();
                            updateBlurView(true);
                            // Selecting a blur image clears the selection held by the background
                            // menu.
                            freestyleBgMenu.clearSelection();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            }
        }

        public void refreshState() {
            mProgressIcon.setVisibility(imagePath != null && imagePath.equals(freestyleParentView.getBlurImagePath()) ? View.VISIBLE : View.GONE);
        }
    }
}
