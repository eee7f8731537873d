/*
 * Lets the user lay one chosen photo as a sticker over the editor's current bitmap, adjust it, and
 * merge the two. On bind it reads the bitmap from the host activity and the Photo from the
 * arguments. Once the layout has a size, it fits the sticker view to the bitmap's aspect and loads
 * the photo through Glide into a BitmapSticker. The crop, cutout, filter and glitch tools all act
 * on the first sticker. The three menus are built on first use, share the sticker view, and are
 * closed by back handling before the fragment itself leaves. OK renders the sticker view at the
 * bitmap's pixel size on a background thread and hands the result to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.editor.overlay.CutoutMenu;
import com.prisario.photoeditor.ui.editor.overlay.FilterMenu;
import com.prisario.photoeditor.ui.editor.overlay.GlitchMenu;
import com.lb.library.CollectionUtil;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.crop.CropConfig;

import java.util.List;

import executor.BackgroundExecutor;
import photo.editor.background.eraser.R;
import sticker.StickerItem;

public class OverlayFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, SeekBarChangeListener {

    /**
     * Request code that starts the crop screen and is matched again in onActivityResult.
     */
    private static final int CROP_REQUEST = 97;

    private PhotoEditorActivity mActivity;
    private StickerView stickerView;
    private ImageView ivOriginal;
    private Bitmap currentBitmap;
    private View layoutTitle;
    private View layoutOpacity;
    private TextView tvOpacitySize;
    private CustomSeekBar seekBarOpacity;

    /**
     * onBindView reads the photo back under the same "photo" key and leaves the fragment when it
     * is null.
     */
    public static OverlayFragment create(Photo photo) {
        OverlayFragment fragment = new OverlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photo", photo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_overlay;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        Bundle arguments = getArguments();
        Photo photoItem = arguments.getParcelable("photo");
        // With no bitmap or photo there is nothing to overlay, so the fragment leaves before any
        // view field below is assigned.
        if (currentBitmap == null || photoItem == null) {
            onBackPressed();
            return;
        }
        layoutTitle = view.findViewById(R.id.layout_title);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);

        stickerView = view.findViewById(R.id.stickerView);
        ivOriginal = view.findViewById(R.id.iv_original);
        FrameLayout contentView = view.findViewById(R.id.contentView);
        // Posted so that contentView has been measured before its size is read. For example, a
        // 1080x1600 content area (ratio 0.675) with a 2000x1000 bitmap (ratio 2.0) takes the else
        // branch and gives 1080x540.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                float ratio = (float) contentView.getWidth() / contentView.getHeight();
                float bitmapRatio = (float) currentBitmap.getWidth() / currentBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                if (ratio > bitmapRatio) {
                    params.height = contentView.getHeight();
                    params.width = (int) (contentView.getHeight() * bitmapRatio);
                } else {
                    params.width = contentView.getWidth();
                    params.height = (int) (contentView.getWidth() / bitmapRatio);
                }
                stickerView.setLayoutParams(params);
                ivOriginal.setImageBitmap(currentBitmap);
                // The photo load starts inside the same post, only after the sticker view's layout
                // params are set.
                addPhoto(photoItem);
            }
        });
        // Every tool reads stickers.get(0), so deleting the sticker closes any open menu and then
        // leaves the fragment.
        stickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerDeleted(StickerItem sticker) {
                if (null != cutoutMenu && cutoutMenu.isShow()) {
                    showCutoutMenu(false);
                }
                if (null != filterMenu && filterMenu.isShow()) {
                    showFilterMenu(false);
                }
                if (null != glitchMenu && glitchMenu.isShow()) {
                    showGlitchMenu(false);
                }
                onBackPressed();
            }

            @Override
            public void onBlankTouch(MotionEvent event) {
                if (null != filterMenu && filterMenu.isShow()) {
                    filterMenu.onBackPressed();
                    showFilterMenu(false);
                } else if (null != glitchMenu && glitchMenu.isShow()) {
                    showGlitchMenu(false);
                }
            }
        });

        layoutOpacity = view.findViewById(R.id.layout_opacity);
        seekBarOpacity = view.findViewById(R.id.seekBar_opacity);
        seekBarOpacity.setOnSeekBarChangeListener(this);
        tvOpacitySize = view.findViewById(R.id.tv_opacity_size);

        view.findViewById(R.id.btn_crop).setOnClickListener(this);
        view.findViewById(R.id.btn_cutout).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_glitch).setOnClickListener(this);
    }

    private void addPhoto(Photo photoItem) {
        // Busy state stays on until Glide either delivers the bitmap or fails; both paths turn it
        // off.
        mActivity.processing(true);
        Glide.with(this)
                .asBitmap()
                .load(photoItem.getData())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(640, 640)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The photo's data path is kept so that the crop button can read it back
                        // through getSourcePath.
                        BitmapSticker sticker = new BitmapSticker(mActivity, resource, photoItem.getData(), 0);
                        stickerView.addSticker(sticker);
                        mActivity.processing(false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mActivity.processing(false);
                        // If the photo cannot be loaded, the fragment leaves with no sticker
                        // added.
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel while the cutout menu is open discards the pending cutout and closes the menu
        // instead of leaving.
        if (id == R.id.cancel_btn) {
            if (null == cutoutMenu || !cutoutMenu.isShow()) {
                onBackPressed();
            } else {
                saveCutout(false);
                showCutoutMenu(false);
            }

        } else if (id == R.id.ok_btn) {
            if (null == cutoutMenu || !cutoutMenu.isShow()) {
                // The selected sticker is cleared before the view is rendered to a bitmap.
                stickerView.setHandlingSticker(null);
                mActivity.processing(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Scales view coordinates to bitmap pixels. With a 2000 px wide bitmap and
                        // a 1000 px wide view, the ratio is 2. Because the view height was fitted
                        // to the same aspect, the output matches currentBitmap's size.
                        float ratio = (float) currentBitmap.getWidth() / stickerView.getWidth();
                        Bitmap bitmap = stickerView.createBitmap(ratio, currentBitmap.getWidth(), currentBitmap.getHeight());
                        // Rendering runs off the main thread, while the activity callbacks and
                        // leaving the fragment run back on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(bitmap);
                                onBackPressed();
                            }
                        });
                    }
                });
            } else {
                // OK in cutout mode applies the cutout and keeps the fragment open.
                saveCutout(true);
                showCutoutMenu(false);
            }
        } else if (id == R.id.btn_crop) {
            List<StickerItem> stickers = stickerView.getStickers();
            // Only the first sticker can be cropped, and an empty list makes the button do
            // nothing. The cast expects that sticker to be a BitmapSticker.
            BitmapSticker sticker = CollectionUtil.isEmpty(stickers) ? null : (BitmapSticker) stickers.get(0);
            if (sticker != null) {
                PhotoIntentUtils.openCropFromFragment(this, CROP_REQUEST, sticker.getSourcePath(), sticker.getCropConfig());
            }

        } else if (id == R.id.btn_cutout) {
            showCutoutMenu(true);
        } else if (id == R.id.btn_filter) {
            showFilterMenu(true);
        } else if (id == R.id.btn_glitch) {
            showGlitchMenu(true);
        }
    }

    private CutoutMenu cutoutMenu;

    /**
     * true applies the pending cutout on the current sticker and false discards it. When no
     * sticker is current, nothing changes.
     */
    private void saveCutout(boolean isSave) {
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        if (bitmapSticker != null) {
            if (isSave) {
                bitmapSticker.applyCutout();
            } else {
                bitmapSticker.cancelCutout();
            }
            stickerView.invalidate();
        }
    }

    /**
     * Showing the menu selects the first sticker and hides the opacity bar; hiding it brings the
     * bar back. The menu is created on the first call even when that call hides it.
     */
    private void showCutoutMenu(boolean isShow) {
        stickerView.setCutout(isShow);
        if (isShow) {
            stickerView.setHandlingSticker(stickerView.getStickers().get(0));
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (null == cutoutMenu) {
            cutoutMenu = new CutoutMenu(mActivity, getRootView(), stickerView);
        }
        cutoutMenu.show(isShow);
    }

    private FilterMenu filterMenu;

    /**
     * Unlike cutout, the filter menu also hides the title bar and restores both bars when it
     * closes.
     */
    private void showFilterMenu(boolean isShow) {
        if (isShow) {
            stickerView.setHandlingSticker(stickerView.getStickers().get(0));
            layoutTitle.setVisibility(View.GONE);
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutOpacity.setVisibility(View.VISIBLE);
        }

        if (null == filterMenu) {
            filterMenu = new FilterMenu(mActivity, getRootView(), stickerView);
        }
        filterMenu.show(isShow);
    }

    private GlitchMenu glitchMenu;

    /**
     * Same bar handling as the filter menu; the glitch menu is likewise created on first call.
     */
    private void showGlitchMenu(boolean isShow) {
        if (isShow) {
            stickerView.setHandlingSticker(stickerView.getStickers().get(0));
            layoutTitle.setVisibility(View.GONE);
            layoutOpacity.setVisibility(View.GONE);
        } else {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutOpacity.setVisibility(View.VISIBLE);
        }
        if (null == glitchMenu) {
            glitchMenu = new GlitchMenu(mActivity, getRootView(), stickerView);
        }
        glitchMenu.show(isShow);
    }

    @Override
    public boolean onBack() {
        if (null != cutoutMenu && cutoutMenu.isShow()) {
            saveCutout(true);
            showCutoutMenu(false);
            return true;
        }

        if (null != filterMenu && filterMenu.isShow()) {
            if (filterMenu.onBackPressed()) {
                return true;
            }
            showFilterMenu(false);
            return true;
        }

        if (null != glitchMenu && glitchMenu.isShow()) {
            showGlitchMenu(false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The fragment only leaves when onBack found no open menu to close.
        if (onBack()) return;
        super.onBackPressed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!CollectionUtil.isEmpty(stickerView.getStickers())) {
            tvOpacitySize.setText(String.valueOf(progress));
            StickerItem sticker = stickerView.getStickers().get(0);
            sticker.setAlpha((int) (255 * progress / 100f));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The cropped path and config are stored on the current sticker,
        // which is then rebuilt from them.
        if (requestCode == CROP_REQUEST && -1 == resultCode && data != null && null != stickerView.getCurrentBitmapSticker()) {
            String path = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            bitmapSticker.setCropPath(path);
            bitmapSticker.setCropConfig(config);
            stickerView.refreshSticker(mActivity, bitmapSticker);
        }
    }
}
