/*
 * Drives the cutout editing panels for the current overlay sticker: a title bar with cancel, OK,
 * undo and redo, a pen size seek bar, and an eraser and brush switch. The constructor wires all
 * three panels and seeds the pen size from the StickerView. Pen width and eraser type are then
 * written back to the StickerView as the user changes them. Button presses act on the sticker
 * returned by getCurrentBitmapSticker and redraw the StickerView. Cancel and OK also ask the
 * owning CollageOverlayMenu to close the panels, and show toggles all three panels together.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.BottomMenu;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import photo.editor.background.eraser.R;

public class CollageOverlayCutoutMenu implements View.OnClickListener {
    private CollageActivity activity;
    private StickerView stickerView;
    private CollageOverlayMenu overlayMenu;
    private ViewGroup layoutCutoutTitle;
    private ViewGroup layoutCutoutSeekbar;
    private ViewGroup layoutCutoutMenu;
    private CustomSeekBar seekBarPenSize;
    private BottomMenu bottomMenuEraser;
    private BottomMenu bottomMenuBrush;
    private TextView tvPenSize;

    public CollageOverlayCutoutMenu(CollageActivity activity, StickerView stickerView, CollageOverlayMenu overlayMenu) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.overlayMenu = overlayMenu;

        layoutCutoutTitle = activity.findViewById(R.id.layout_overlay_cutout_title);
        // Consume touches so they do not reach the views underneath
        layoutCutoutTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutCutoutTitle.findViewById(R.id.btn_cutout_cancel).setOnClickListener(this);
        layoutCutoutTitle.findViewById(R.id.btn_cutout_ok).setOnClickListener(this);
        layoutCutoutTitle.findViewById(R.id.btn_cutout_undo).setOnClickListener(this);
        layoutCutoutTitle.findViewById(R.id.btn_cutout_redo).setOnClickListener(this);

        layoutCutoutSeekbar = activity.findViewById(R.id.layout_overlay_cutout_seekbar);
        // Uses the same touch-consuming guard as the title bar, so drags on the seek bar panel do
        // not reach the sticker canvas.
        layoutCutoutSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBarPenSize = layoutCutoutSeekbar.findViewById(R.id.seekBar_pen_size);
        // The progress is set before the listener is attached, so the initial value is not echoed
        // back to the StickerView.
        seekBarPenSize.setProgress(stickerView.getPaintWidthProgress());
        seekBarPenSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress number, and the same value becomes the
                // StickerView's pen width progress.
                tvPenSize.setText(progress + "");
                stickerView.setPaintWidthProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tvPenSize = layoutCutoutSeekbar.findViewById(R.id.tv_pen_size);
        tvPenSize.setText(stickerView.getPaintWidthProgress() + "");

        layoutCutoutMenu = activity.findViewById(R.id.layout_overlay_cutout_menu);
        layoutCutoutMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottomMenuEraser = layoutCutoutMenu.findViewById(R.id.btn_cutout_eraser);
        bottomMenuEraser.setOnClickListener(this);
        bottomMenuBrush = layoutCutoutMenu.findViewById(R.id.btn_cutout_brush);
        bottomMenuBrush.setOnClickListener(this);

        // The eraser starts highlighted. The constructor only changes the highlight, not the
        // StickerView eraser type.
        ViewUtils.setMenuSelected(activity, bottomMenuEraser, true);
        ViewUtils.setMenuSelected(activity, bottomMenuBrush, false);
    }

    public boolean isShow() {
        // isShown is true only when the menu and all of its ancestors are visible and attached to
        // a window.
        return layoutCutoutMenu != null && layoutCutoutMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        // With no current sticker, every button does nothing, including eraser and brush.
        if (bitmapSticker == null) return;
        int id = v.getId();
        if (id == R.id.btn_cutout_cancel) {
            // Cancel and OK differ only in whether the sticker discards or keeps its cutout edits.
            // Both then redraw and close the panels through the overlay menu.
            bitmapSticker.cancelCutout();
            stickerView.invalidate();
            overlayMenu.showCutoutMenu(false);
        } else if (id == R.id.btn_cutout_ok) {
            bitmapSticker.applyCutout();
            stickerView.invalidate();
            overlayMenu.showCutoutMenu(false);
        } else if (id == R.id.btn_cutout_eraser) {
            ViewUtils.setMenuSelected(activity, bottomMenuEraser, true);
            ViewUtils.setMenuSelected(activity, bottomMenuBrush, false);
            // Eraser maps to type 0 and brush to type 1. The highlight pair is switched so exactly
            // one of the two buttons looks selected.
            stickerView.setEraserType(0);
        } else if (id == R.id.btn_cutout_brush) {
            ViewUtils.setMenuSelected(activity, bottomMenuEraser, false);
            ViewUtils.setMenuSelected(activity, bottomMenuBrush, true);
            stickerView.setEraserType(1);
        } else if (id == R.id.btn_cutout_undo) {
            // Undo and redo only step the sticker's history and redraw; they leave the panels
            // open.
            bitmapSticker.undo();
            stickerView.invalidate();
        } else if (id == R.id.btn_cutout_redo) {
            bitmapSticker.redo();
            stickerView.invalidate();
        }
    }

    public void show(boolean show) {
        // All three panels share one visibility value, so they never show partly.
        int visible = show ? View.VISIBLE : View.GONE;
        layoutCutoutTitle.setVisibility(visible);
        layoutCutoutSeekbar.setVisibility(visible);
        layoutCutoutMenu.setVisibility(visible);
    }
}
