/*
 * Lets the user pick a blurred picture as the fit view's background. A horizontal list shows a
 * gallery-picker entry first, then the pictures returned by
 * fitFragment.getBackgroundBlurPictures(). Choosing a picture loads a resized bitmap with Glide
 * and stores the bitmap, path and blur progress on FitView, which holds all blur state. It then
 * re-checks the list and shows the blur seek bar, which is found in the fragment's root view. A
 * picture picked from the gallery comes back through onImageBlurPickBack, and user drags on the
 * seek bar write new blur progress to FitView.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class FitBgBlurPager extends BasePager implements SeekBarChangeListener {

    private PhotoEditorActivity activity;
    private FitFragment fitFragment;
    private FitView fitView;
    private BgBlurAdapter blurAdapter;
    private CustomSeekBar blurSeekBar;

    /**
     * Parent background pager. Used to clear its color selection and to read which of its pages is
     * current.
     */
    private FitBgPager fitBgView;

    public FitBgBlurPager(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView, FitBgPager fitBgView) {
        super(activity);
        this.activity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void refreshData() {
        blurAdapter.refreshCheckState();
    }

    /**
     * The seek bar shows only when FitView has a blur path and needProgress is true; otherwise it
     * is GONE. For example, needProgress false hides it even while a blur is applied.
     */
    public void updateBlurSeekBar(boolean needProgress) {
        boolean hasBlur = fitView.getBlurImagePath() != null && needProgress;
        if (hasBlur)
            blurSeekBar.setProgress(fitView.getBlurProgress());
        blurSeekBar.setVisibility(hasBlur ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_blur, null);
        RecyclerView blurRecyclerView = mContentView.findViewById(R.id.bg_blur_recyclerView);
        blurRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int dp4 = DisplayUtils.dp2px(activity, 4.0f);
        blurRecyclerView.addItemDecoration(new SpaceItemDecoration(dp4, true, false));
        blurAdapter = new BgBlurAdapter();
        blurRecyclerView.setAdapter(blurAdapter);

        // The seek bar belongs to the fragment's layout, so the fragment's root view must exist
        // when this pager is built.
        blurSeekBar = fitFragment.getRootView().findViewById(R.id.seekBar_blur);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Loads the list only after the adapter is attached and the seek bar is wired.
        blurAdapter.loadPictures();
    }

    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {
        private List<String> imagePaths = new ArrayList<>();

        /**
         * Passing a payload does not narrow the update here. No payload-aware onBindViewHolder is
         * overridden, so RecyclerView's default runs the full two-argument bind for every item.
         */
        private void refreshCheckState() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        /**
         * Each picture sits one position after its list index; with pictures [a, b, c], position 3
         * binds c.
         */
        @Override
        public void onBindViewHolder(BgBlurHolder blurHolder, int i) {
            // position 0 is the gallery picker entry
            blurHolder.bind(i > 0 ? imagePaths.get(i - 1) : null);
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(R.layout.item_bg_blur, parent, false));
        }

        /**
         * Replaces the list contents with the fragment's current pictures and redraws every item.
         */
        public void loadPictures() {
            imagePaths.clear();
            imagePaths.addAll(fitFragment.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra item for the picker entry; four pictures give five items, and an empty
            // list still shows the picker.
            return imagePaths == null ? 1 : imagePaths.size() + 1;
        }
    }

    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String imagePath;
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(String imagePath) {
            this.imagePath = imagePath;
            // A null path marks the picker entry. Clearing any Glide request first stops a
            // recycled holder from later showing a picture that was loading for its old position.
            if (imagePath == null) {
                int dp13 = DisplayUtils.dp2px(activity, 13.0f);
                mImageIcon.setPadding(dp13, dp13, dp13, dp13);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else {
                // Undoes the picker entry's padding, scale type and background, because holders
                // are recycled between the two kinds of entry.
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                GlideImageUtils.loadPuzzleImage(activity, this.imagePath, mImageIcon);
            }
            // Runs last so the progress icon matches FitView's current blur path.
            refreshState();
        }

        @Override
        public void onClick(View v) {
            if (imagePath == null) {
                // The picker entry opens the photo selector from fitFragment, with request code 51
                // and the mode and purpose values given here.
                PhotoSelectActivity.openActivity(fitFragment, 51, new PhotoSelectParams().setSelectMode(1).setPurpose(7).setListener(new PhotoSelectListener()));
            } else {
                // Tapping the picture already in use only reshows the seek bar, with no reload.
                if (imagePath.equals(fitView.getBlurImagePath())) {
                    updateBlurSeekBar(true);
                    return;
                }

                // The path is copied because bind can change the holder's imagePath before the
                // asynchronous load finishes; the callback must apply the picture that was tapped.
                final String selectedPath = imagePath;
                GlideImageUtils.loadBitmapResized(activity, selectedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        fitView.setBlurBg(resource);
                        // A newly chosen picture keeps the seek bar's current progress instead of
                        // resetting it.
                        fitView.setBlurProgress(blurSeekBar.getProgress());
                        fitView.setBlurImagePath(selectedPath);
                        blurAdapter.refreshCheckState();
                        updateBlurSeekBar(true);

                        // A blur background replaces any color background, so the parent pager's
                        // color selection is cleared.
                        fitBgView.clearColorSelection();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });


            }
        }

        /**
         * The icon shows only on the entry whose path equals FitView's blur path; the picker
         * entry, with a null path, never shows it.
         */
        public void refreshState() {
            mProgressIcon.setVisibility(imagePath != null && imagePath.equals(fitView.getBlurImagePath()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles a gallery pick. needProgress true starts the blur at 0; false keeps the seek bar's
     * value. The list is then reloaded from the fragment, and the seek bar is updated only when
     * the parent pager's current item is 0.
     */
    public void onImageBlurPickBack(String imagePath, boolean needProgress) {
        GlideImageUtils.loadBitmapResized(activity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                fitView.setBlurBg(resource);
                fitView.setBlurProgress(needProgress ? 0 : blurSeekBar.getProgress());
                fitView.setBlurImagePath(imagePath);
                blurAdapter.loadPictures();
                if (fitBgView.viewPager.getCurrentItem() == 0)
                    updateBlurSeekBar(true);

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes progress only for user drags, only when the background object is a Bitmap with a
        // non-empty blur path, and only when the value actually changed.
        if (fromUser && fitView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(fitView.getBlurImagePath()) && fitView.getBlurProgress() != progress) {
            fitView.setBlurProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
