/*
 * Lets the user choose a blurred-image background for the collage and set its blur strength. The
 * list shows a gallery-pick tile at position 0, followed by paths from
 * activity.getBackgroundBlurPictures(). Tapping a path decodes it with Glide and stores the
 * bitmap, the seek bar's progress and the path on CollageParentView. That stored path is the
 * selection state: a row shows its check icon when its path equals it, and the blur seek bar is
 * shown only when it is set. Images picked from the gallery come back through onImageBlurPickBack,
 * which stores them the same way and reloads the list.
 */
package com.prisario.photoeditor.ui.collage;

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
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;
import photo.editor.background.eraser.R;

public class CollageBgBlurPager extends BasePager implements SeekBarChangeListener {
    private CollageActivity activity;
    private CollageParentView parentView;
    private BgBlurAdapter adapter;
    private CustomSeekBar blurSeekBar;
    /**
     * The owning background menu. It is read for its ViewPager page and told to clear its
     * selection when a listed blur picture is chosen.
     */
    private CollageBgMenu bgMenu;

    public CollageBgBlurPager(CollageActivity activity, CollageParentView parentView, CollageBgMenu menu) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.bgMenu = menu;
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

    public void reloadAdapter() {
        adapter.loadPictures();
    }

    public void updateSeekBarVisibility(boolean enable) {
        String blurPath = parentView.getBlurImagePath();
        // With no blur path stored, the bar stays hidden even when enable is true. When it is
        // shown, its progress is first set from parentView so it matches the stored strength.
        boolean show = blurPath != null && enable;
        if (show) {
            blurSeekBar.setProgress(parentView.getBlurProgress());
        }
        blurSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        mContentView = this.activity.getLayoutInflater().inflate(R.layout.layout_bg_blur, null);
        RecyclerView bgBlurRecyclerView = mContentView.findViewById(R.id.bg_blur_recyclerView);
        bgBlurRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        int padding = DisplayUtils.dpToPx(activity, 4.0F);
        bgBlurRecyclerView.addItemDecoration(new SpaceItemDecoration(padding, true, false));
        adapter = new BgBlurAdapter();
        bgBlurRecyclerView.setAdapter(adapter);
        // The blur seek bar belongs to the activity's layout, not to mContentView.
        blurSeekBar = this.activity.findViewById(R.id.seekBar_blur);
        blurSeekBar.setOnSeekBarChangeListener(this);
        adapter.loadPictures();
    }

    /**
     * Runs once Glide delivers the bitmap. A reset of true starts the blur at 0; otherwise the
     * current seek bar value is kept.
     */
    public void onImageBlurPickBack(String imagePath, boolean reset) {
        GlideImageUtils.loadBitmapTarget(activity, imagePath, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                parentView.setBlurBg(resource);
                parentView.setBlurProgress(reset ? 0 : blurSeekBar.getProgress());
                parentView.setBlurImagePath(imagePath);
                // The list is rebuilt from the activity and its check marks follow the new path.
                // The bar is shown only when bgMenu's pager is on its first page.
                adapter.loadPictures();
                if (bgMenu.viewPager.getCurrentItem() == 0) {
                    updateSeekBarVisibility(true);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, and only while the background is a Bitmap with a non-empty blur
        // path. An unchanged value is not written again.
        if (fromUser && parentView.getBgObject() instanceof Bitmap && !TextUtils.isEmpty(parentView.getBlurImagePath())) {
            if (parentView.getBlurProgress() != progress) {
                parentView.setBlurProgress(progress);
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
        adapter.refreshCheckState();
    }

    /**
     * One tile in the list. A null imagePath marks the gallery-pick tile; any other value is a
     * blur picture.
     */
    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;
        private String imagePath;

        BgBlurHolder(@NonNull View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            imagePath = path;
            // The pick tile gets 13dp padding, a filled background and a vector icon. Clearing
            // Glide first stops a load started for a recycled picture row from replacing the icon.
            if (path == null) {
                int padding = DisplayUtils.dpToPx(activity, 13.0F);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else {
                // Picture rows undo the padding and background that a recycled pick tile may have
                // left.
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                GlideImageUtils.loadImage(activity, imagePath, mImageIcon);
            }
            refreshState();
        }

        @Override
        public void onClick(View v) {
            // The tile has a null imagePath and opens the single-image picker. Every other row has
            // a non-null imagePath, so the equals below cannot meet null.
            if (imagePath == null) {
                // Opens the picker for one image under request code 51.
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectParams()
                        .setMaxCount(1).setMode(7).setListener(new PhotoSelectListener()));
            } else if (imagePath.equals(parentView.getBlurImagePath())) {
                updateSeekBarVisibility(true);
            } else {
                // The path is captured in a final local because the holder can be rebound to
                // another row before the bitmap arrives.
                final String selectedPath = imagePath;
                GlideImageUtils.loadBitmapTarget(activity, selectedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        parentView.setBlurBg(resource);
                        parentView.setBlurProgress(blurSeekBar.getProgress());
                        parentView.setBlurImagePath(selectedPath);
                        adapter.refreshCheckState();
                        updateSeekBarVisibility(true);
                        bgMenu.clearSelection();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }

        public void refreshState() {
            // The check icon shows only on the row whose path equals the stored blur path, so the
            // pick tile never shows it.
            mProgressIcon.setVisibility(imagePath != null && imagePath.equals(parentView.getBlurImagePath()) ? View.VISIBLE : View.GONE);
        }
    }


    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {
        private List<String> paths = new ArrayList<>();

        BgBlurAdapter() {
        }

        private void refreshCheckState() {
            // Only the two-argument onBindViewHolder is overridden, so RecyclerView's default
            // ignores the "check" payload. Each row is fully rebound, which reruns refreshState.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(@NonNull BgBlurHolder holder, int position) {
            // Position 0 is the "pick from gallery" entry
            holder.bind(position > 0 ? paths.get(position - 1) : null);
        }

        @NonNull
        @Override
        public BgBlurHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(R.layout.item_bg_blur, parent, false));
        }

        public void loadPictures() {
            paths.clear();
            paths.addAll(activity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row holds the pick tile, so an empty path list still shows it.
            return paths != null ? paths.size() + 1 : 1;
        }
    }
}
