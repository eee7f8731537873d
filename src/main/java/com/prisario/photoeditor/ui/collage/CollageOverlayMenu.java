/*
 * Coordinates the overlay editing controls for the selected collage sticker: an opacity seek bar,
 * a menu with crop, cutout, filter and glitch buttons, and the sub-menus those buttons open. Each
 * sub-menu is created on first use and kept afterwards. Opening a sub-menu hides the opacity row
 * and the menu and closing it restores them; the cutout menu also hides the action bar.
 * onBackPressed closes one level per press, in the order cutout, filter, glitch, then the menu
 * itself, and reports whether it used the press. The buttons do nothing unless a bitmap sticker is
 * current.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

public class CollageOverlayMenu implements View.OnClickListener, SeekBarChangeListener {

    private CollageActivity activity;

    private LinearLayout mActionBar;
    private View layoutOverlayOpacity;
    private View layoutOverlayMenu;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private CollageOverlayCutoutMenu cutoutMenu;
    private CollageOverlayFilterMenu filterMenu;
    private CollageOverlayGlitchMenu glitchMenu;
    private StickerView stickerView;

    public CollageOverlayMenu(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        // action_bar is resolved with the imported R class; every other id here is fully qualified
        // with the app's R class.
        mActionBar = activity.findViewById(R.id.action_bar);
        layoutOverlayOpacity = activity.findViewById(photo.editor.background.eraser.R.id.layout_overlay_opacity);
        layoutOverlayMenu = activity.findViewById(photo.editor.background.eraser.R.id.layout_overlay_menu);
        // Consuming every touch stops taps on the menu from reaching the sticker view below.
        layoutOverlayMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBarOpacity = layoutOverlayOpacity.findViewById(photo.editor.background.eraser.R.id.seekBar_opacity);
        seekBarOpacity.setOnSeekBarChangeListener(this);
        tvOpacitySize = layoutOverlayOpacity.findViewById(photo.editor.background.eraser.R.id.tv_opacity_size);
        layoutOverlayMenu.findViewById(photo.editor.background.eraser.R.id.btn_crop).setOnClickListener(this);
        layoutOverlayMenu.findViewById(photo.editor.background.eraser.R.id.btn_cutout).setOnClickListener(this);
        layoutOverlayMenu.findViewById(photo.editor.background.eraser.R.id.btn_filter).setOnClickListener(this);
        layoutOverlayMenu.findViewById(photo.editor.background.eraser.R.id.btn_glitch).setOnClickListener(this);
    }

    public boolean isShow() {
        return layoutOverlayMenu != null && layoutOverlayMenu.isShown();
    }

    public boolean onBackPressed() {
        // Checking sub-menus before the menu itself means one back press closes exactly one level.
        if (cutoutMenu != null && cutoutMenu.isShow()) {
            showCutoutMenu(false);
            return true;
        }
        if (filterMenu != null && filterMenu.isShow()) {
            // The filter menu gets its own back handling first and is closed only when that
            // returns false.
            if (!filterMenu.onBackPressed()) {
                showFilterMenu(false);
            }
            return true;
        }
        if (glitchMenu != null && glitchMenu.isShow()) {
            showGlitchMenu(false);
            return true;
        }
        if (isShow()) {
            show(false);
            // Once the menu is hidden, the sticker view is told no sticker is being handled.
            stickerView.setHandlingSticker(null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every button needs a current bitmap sticker; without one the click is ignored.
        BitmapSticker currentBitmapSticker = stickerView.getCurrentBitmapSticker();
        if (currentBitmapSticker == null) {
            return;
        }
        int i = v.getId();
        if (i == photo.editor.background.eraser.R.id.btn_crop) {
            // Crop is opened with request code 97, the sticker's image path and its crop config.
            PhotoIntentUtils.openCrop(activity, 97, currentBitmapSticker.getImagePath(), currentBitmapSticker.getCropConfig());
        } else if (i == photo.editor.background.eraser.R.id.btn_cutout) {
            showCutoutMenu(true);
        } else if (i == photo.editor.background.eraser.R.id.btn_filter) {
            showFilterMenu(true);
        } else if (i == photo.editor.background.eraser.R.id.btn_glitch) {
            showGlitchMenu(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvOpacitySize.setText(String.valueOf(progress));
        if (fromUser && stickerView.getCurrentBitmapSticker() != null) {
            // Progress 0..100 maps to alpha 0..255, e.g. 50 gives 50*255/100 = 127.5, truncated to
            // 127; only user drags change the sticker.
            stickerView.getCurrentBitmapSticker().setAlpha((int) (progress * 255 / (float) 100));
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void show(boolean show) {
        int visible = View.GONE;
        if (show) {
            BitmapSticker currentBitmapSticker = stickerView.getCurrentBitmapSticker();
            if (currentBitmapSticker != null) {
                // Inverse mapping for the bar, e.g. alpha 127 gives 127/255*100 = 49.8, truncated
                // to 49.
                seekBarOpacity.setProgress((int) (currentBitmapSticker.getAlpha() / 255f * 100));
            }
            // If a sub-menu is already open, it is re-shown instead of the menu, and the method
            // returns before the menu's own visibility is set.
            if (filterMenu != null && filterMenu.isShow()) {
                showFilterMenu(true);
                return;
            }
            if (glitchMenu != null && glitchMenu.isShow()) {
                showGlitchMenu(true);
                return;
            }
            visible = View.VISIBLE;
        } else {
            // Hiding also closes any open filter or glitch sub-menu; visible stays GONE for the
            // menu and opacity row.
            if (filterMenu != null && filterMenu.isShow()) {
                showFilterMenu(false);
            }
            if (glitchMenu != null && glitchMenu.isShow()) {
                showGlitchMenu(false);
            }
        }
        layoutOverlayOpacity.setVisibility(visible);
        layoutOverlayMenu.setVisibility(visible);
    }

    /**
     * 展示抠图菜单
     */
    public void showCutoutMenu(boolean showFlag) {
        // Visibility is inverted: opening cutout hides the action bar, opacity row and menu, and
        // closing shows them again.
        int visibility = showFlag ? View.GONE : View.VISIBLE;

        mActionBar.setVisibility(visibility);
        layoutOverlayOpacity.setVisibility(visibility);
        layoutOverlayMenu.setVisibility(visibility);

        if (cutoutMenu == null) {
            // The cutout menu receives this menu so it can call back into it.
            cutoutMenu = new CollageOverlayCutoutMenu(activity, stickerView, this);
        }
        cutoutMenu.show(showFlag);
        // The sticker view enters or leaves cutout mode together with the cutout menu.
        stickerView.setCutout(showFlag);
    }

    /**
     * 展示滤镜菜单
     */
    public void showFilterMenu(boolean showFlag) {
        if (filterMenu == null) {
            // Created on first use and reused after that, so its state persists between openings.
            filterMenu = new CollageOverlayFilterMenu(activity, stickerView);
        }
        int visibility = showFlag ? View.GONE : View.VISIBLE;
        layoutOverlayOpacity.setVisibility(visibility);
        layoutOverlayMenu.setVisibility(visibility);
        filterMenu.show(showFlag);
    }

    /**
     * 展示故障菜单
     */
    public void showGlitchMenu(boolean show) {
        if (glitchMenu == null) {
            // Same lazy creation as the filter menu; its constructor needs a non-empty glitch
            // list.
            glitchMenu = new CollageOverlayGlitchMenu(activity, stickerView);
        }
        int visibility = show ? View.GONE : View.VISIBLE;
        layoutOverlayOpacity.setVisibility(visibility);
        layoutOverlayMenu.setVisibility(visibility);
        glitchMenu.show(show);
    }

}
