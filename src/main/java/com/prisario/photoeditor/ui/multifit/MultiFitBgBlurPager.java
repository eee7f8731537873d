/*
 * Drives the blurred-picture background tab of the multi-fit editor. It shows a horizontal list
 * whose first two rows are a gallery picker and a no-image choice, followed by the paths from the
 * activity's getBackgroundBlurPictures, plus a blur seek bar. Choosing a row loads a resized
 * bitmap through Glide, writes path, bitmap and blur progress into the shared MultiFitConfigure,
 * calls the activity's refreshBackground and redraws the check marks. The seek bar writes blur
 * progress into the same configure object, and refreshSeekBar decides whether the bar is shown at
 * all.
 */
package com.prisario.photoeditor.ui.multifit;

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
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class MultiFitBgBlurPager extends BasePager implements SeekBarChangeListener {

    /**
     * Looked up in the activity's own layout rather than in this pager's inflated content, so the
     * activity's content view must exist before construction.
     */
    private CustomSeekBar seekBar;
    private MultiFitActivity activity;
    private MultiFitConfigure multiFitConfigure;
    private BgBlurAdapter adapter;
    private MultiFitBgView multiFitBgView;

    public MultiFitBgBlurPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        super(activity);
        this.activity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        // Built eagerly so the list and seek bar exist before attachToParent or any callback can
        // run.
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parentLayout) {
        super.attachToParent(parentLayout);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    /**
     * 加载背景模糊图片
     */
    public void reloadAdapter() {
        // Re-reads the whole path list from the activity and rebinds every row.
        this.adapter.loadBackgroundPictures();
    }

    /**
     * Shows the bar only when blur can apply. An image background with a null path hides it
     * whatever isImage says; otherwise isImage alone decides, so refreshSeekBar(false) always
     * hides it.
     */
    public void refreshSeekBar(boolean isImage) {
        boolean canAdjust = true;
        //最后设置的是图片作为背景,但是图片路径为空
        if (multiFitConfigure.isImageBackground() && multiFitConfigure.getImagePath() == null) {
            canAdjust = false;
        } else {
            canAdjust = isImage ? true : false;
        }
        // Progress is only pushed when the bar is shown. A hidden bar keeps its old value, which
        // the click handlers later read back as the blur to store.
        if (canAdjust) {
            this.seekBar.setProgress(multiFitConfigure.getBlurProgress());
        }
        this.seekBar.setVisibility(canAdjust ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        this.mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_blur, null);
        RecyclerView bgBlurRecyclerView = this.mContentView.findViewById(R.id.bg_blur_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        bgBlurRecyclerView.setLayoutManager(linearLayoutManager);
        int itemSpace = DisplayUtils.dp2px(activity, 4);
        bgBlurRecyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, true, false));
        this.adapter = new BgBlurAdapter();
        bgBlurRecyclerView.setAdapter(this.adapter);

        this.seekBar = activity.findViewById(R.id.seekBar_blur);
        this.seekBar.setOnSeekBarChangeListener(this);

        // Fills the list once at construction; reloadAdapter repeats this later.
        this.adapter.loadBackgroundPictures();
    }

    /**
     * 从相册中选择图片回调
     */
    public void onImageBlurPickBack(String path, boolean isGalleryPick) {
        // The configure object is only changed once Glide delivers the bitmap. onLoadCleared is
        // empty, so a cleared load leaves the previous background in place.
        GlideImageUtils.loadBitmapResized(activity, path, new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                multiFitConfigure.setImagePath(path);
                multiFitConfigure.setBitmap(bitmap);
                // A gallery pick starts unblurred at 0; otherwise the slider value carries over,
                // e.g. a slider at 40 stores blur 40.
                multiFitConfigure.setBlurProgress(isGalleryPick ? 0 : seekBar.getProgress());
                activity.refreshBackground();
                adapter.loadBackgroundPictures();
                // The seek bar is resynced only while multiFitBgView's view pager is on item 0.
                if (multiFitBgView.viewPager.getCurrentItem() == 0) {
                    refreshSeekBar(true);
                }
            }
        });
    }

    /**
     * 实时改变进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int curValue, boolean fromUser) {
        // Programmatic setProgress calls, such as the one in refreshSeekBar, arrive with fromUser
        // false and are ignored, so syncing the bar never writes back into the configure object.
        if (fromUser) {
            boolean isRefresh = true;
            // For an image background, nothing is stored when the background is not a Bitmap, the
            // path is empty, or the value is unchanged (30 to 30). For any other background, the
            // value is always stored and redrawn.
            if (multiFitConfigure.isImageBackground()) {
                if (!(multiFitConfigure.getBackground() instanceof Bitmap)
                        || TextUtils.isEmpty(multiFitConfigure.getImagePath())
                        || multiFitConfigure.getBlurProgress() == curValue) {
                    isRefresh = false;
                }
            }
            if (isRefresh) {
                multiFitConfigure.setBlurProgress(curValue);
                this.activity.refreshBackground();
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
        // Re-evaluates the check marks only; the path list is not reloaded.
        adapter.refreshCheckState();
    }


    /**
     * Positions 0 and 1 are fixed rows, and position n ≥ 2 shows imagePaths[n - OFFSET], so three
     * stored paths give five rows.
     */
    private class BgBlurAdapter extends RecyclerView.Adapter<BgBlurHolder> {
        private List<String> imagePaths = new ArrayList<>();

        BgBlurAdapter() {
        }

        private void refreshCheckState() {
            // With no payload-aware bind override, RecyclerView's default calls the two-argument
            // onBindViewHolder, so each row is fully rebound, including refreshState.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public BgBlurHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgBlurHolder(activity.getLayoutInflater().inflate(R.layout.item_bg_blur, parent, false));
        }

        @Override
        public void onBindViewHolder(BgBlurHolder holder, int position) {
            // position > 1 is the same test as position >= OFFSET; the fixed rows get a null path.
            String path = position > 1 ? imagePaths.get(position - BgBlurHolder.OFFSET) : null;
            holder.bind(position, path);
        }

        /**
         * 加载背景模糊图片
         */
        public void loadBackgroundPictures() {
            // Replaces rather than appends, so repeated calls never duplicate entries.
            this.imagePaths.clear();
            this.imagePaths.addAll(activity.getBackgroundBlurPictures());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return imagePaths == null ? BgBlurHolder.OFFSET : imagePaths.size() + BgBlurHolder.OFFSET;
        }
    }


    /**
     * One list row. imagePath is overwritten on every bind, so after recycling it belongs to the
     * new position.
     */
    class BgBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 0:选择图片
         * 1：无
         */
        final static int OFFSET = 2;

        AppCompatImageView mImageIcon;
        AppCompatImageView mProgressIcon;

        private String imagePath;

        BgBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, String imagePath) {
            this.imagePath = imagePath;
            // The fixed rows use a 13dp-padded vector icon on the item background colour. Path
            // rows reset padding and background so a recycled fixed-row view does not keep that
            // look.
            if (position == 0) {
                // 选择照片
                int padding = DisplayUtils.dp2px(activity, 13);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else if (position == 1) {
                // 无
                int padding = DisplayUtils.dp2px(activity, 13);
                mImageIcon.setPadding(padding, padding, padding, padding);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(activity.getResources().getColor(R.color.item_background_color));
                GlideImageUtils.clear(activity, mImageIcon);
                mImageIcon.setImageResource(R.drawable.vector_background_none);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                GlideImageUtils.loadPuzzleImage(activity, this.imagePath, mImageIcon);
            }
            refreshState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks on a holder that has no adapter position yet, or is being removed, are
            // dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Nothing in the configure object changes here; a picked path only takes effect when
            // onImageBlurPickBack is called with it.
            if (position == 0) {
                // 选择照片
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectParams().setMaxCount(1).setSelectType(7).setListener(new PhotoSelectListener()));
            } else if (position == 1) {
                // 无
                multiFitConfigure.clearImage();
                // After the image is cleared, the current slider value is stored as the blur
                // setting.
                multiFitConfigure.setBlurProgress(seekBar.getProgress());
                activity.refreshBackground();
                adapter.refreshCheckState();
                refreshSeekBar(true);
                multiFitBgView.clearColorSelection();//清空背景颜色选中状态
            } else {
                // Tapping the path that is already active only resyncs the seek bar and skips
                // reloading the bitmap.
                if (imagePath.equals(multiFitConfigure.getImagePath())) {
                    refreshSeekBar(true);
                    return;
                }
                // Copied into a local so the callback keeps the clicked path even if the holder is
                // rebound before the asynchronous load finishes.
                final String selectedPath = imagePath;
                GlideImageUtils.loadBitmapResized(activity, selectedPath, new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        multiFitConfigure.setImagePath(selectedPath);
                        multiFitConfigure.setBitmap(bitmap);
                        // Unlike a gallery pick, switching between listed pictures keeps the
                        // slider's current blur.
                        multiFitConfigure.setBlurProgress(seekBar.getProgress());
                        activity.refreshBackground();
                        adapter.refreshCheckState();
                        refreshSeekBar(true);
                        multiFitBgView.clearColorSelection();//清空背景颜色选中状态
                    }
                });
            }
        }

        /**
         * Row 1's mark shows whenever the background is not an image. A path row's mark shows when
         * its path equals the configured one, with equals called on the path that bind set for
         * that row.
         */
        public void refreshState(int position) {
            if (position == 0) {
                this.mProgressIcon.setVisibility(View.GONE);
            } else if (position == 1) {
                this.mProgressIcon.setVisibility(multiFitConfigure.isImageBackground() ? View.GONE : View.VISIBLE);
            } else {
                this.mProgressIcon.setVisibility(imagePath.equals(multiFitConfigure.getImagePath()) ? View.VISIBLE : View.GONE);
            }
        }
    }

}
