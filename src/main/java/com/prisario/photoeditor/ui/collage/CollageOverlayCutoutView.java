/*
 * Runs the collage cutout tools on top of a StickerView: show() switches the view into cutout mode
 * and hide() switches it back out. The buttons act on the sticker view's current bitmap sticker.
 * Restore and erase apply their action, redraw and then pass control to the activity's back
 * handling, while the two flips only redraw. The navigation bar picks eraser type 0 or 1, and the
 * seek bar sets the paint width progress and shows it as text. Every panel swallows touches that
 * no child takes, so they do not reach the sticker view behind.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.BaseOverlayView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import navigation.NavigationClickListener;
import res.R;

// 拼图主界面的抠图选项
// 该抠图选项的界面是在StickerView的界面上完成的(抠图部分功能作为StickerView的一部分)
public class CollageOverlayCutoutView extends BaseOverlayView {
    private CollageActivity activity;
    private ViewGroup buttonPanel; // 恢复/擦除/左右上下翻转面版
    private ViewGroup seekBarPanel; // 拖动的面板
    private CustomSeekBar widthSeekBar;
    private TextView progressText;
    private NavigationLayout navigationLayout;
    private StickerView stickerView;

    public CollageOverlayCutoutView(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        buttonPanel = view.findViewById(R.id.collage_cutout_button_panel);
        // Field initializers run right after super(activity) returns, so touchBlocker and the
        // other listeners are already set here.
        buttonPanel.setOnTouchListener(touchBlocker);
        buttonPanel.findViewById(R.id.cutout_restore).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.cutout_erase).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.cutout_flip_horizontal).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.cutout_flip_vertical).setOnClickListener(clickListener);
        seekBarPanel = view.findViewById(R.id.collage_cutout_seekbar_panel);
        seekBarPanel.setOnTouchListener(touchBlocker);
        widthSeekBar = seekBarPanel.findViewById(R.id.cutout_width_seekbar);
        // The initial progress is set before the listener is attached, so this value is not sent
        // back to setPaintWidthProgress and progressText is not updated by it.
        widthSeekBar.setProgress(stickerView.getPaintWidthProgress());
        widthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        progressText = seekBarPanel.findViewById(R.id.text_bar_progress);
        navigationLayout = view.findViewById(R.id.main_navigation);
        navigationLayout.setOnNavigationClickListener(navigationListener);
        navigationLayout.setOnTouchListener(touchBlocker);
    }

    /**
     * Child buttons still get their own touches first, and this listener only catches touches that
     * no child consumed.
     */
    private final View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 消耗掉所有触碰事件
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            // With no current bitmap sticker, every button does nothing.
            if (bitmapSticker == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.cutout_restore) {
                bitmapSticker.applyRestore();
            } else if (id == R.id.cutout_erase) {
                bitmapSticker.applyErase();
            } else if (id == R.id.cutout_flip_horizontal) {
                // Flips redraw and return, which keeps the cutout overlay open, unlike restore and
                // erase.
                bitmapSticker.flipHorizontal();
                stickerView.invalidate();
                return;
            } else if (id == R.id.cutout_flip_vertical) {
                bitmapSticker.flipVertical();
                stickerView.invalidate();
                return;
            } else {
                // Unknown ids return without redrawing or going back.
                return;
            }
            // Restore and erase reach this point, redraw, and then hand control to the activity's
            // back handling.
            stickerView.invalidate();
            activity.onBackPressed();
        }
    };

    private final NavigationClickListener navigationListener = new NavigationClickListener() {
        @Override
        public void onNavigationClick(int index) {
            // The tapped item is always highlighted, but only indices 0 and 1 change the eraser
            // type, and they map to the same number.
            navigationLayout.selectItem(index);
            if (index == 0) {
                stickerView.setEraserType(0);
            } else if (index == 1) {
                stickerView.setEraserType(1);
            }
        }
    };

    private final SeekBarChangeListener seekBarListener = new SeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The text shows the raw progress value, and the same value is passed to the sticker
            // view as the paint width progress.
            progressText.setText(String.valueOf(progress));
            stickerView.setPaintWidthProgress(progress);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.collage_cutout_overlay_view;
    }

    @Override
    public void show() {
        // 打开StickerView的抠图模式
        stickerView.setCutout(true);
    }

    @Override
    public void hide() {
        // Leaves cutout mode on the sticker view.
        stickerView.setCutout(false);
    }
}
