/*
 * Drives the cutout overlay. Its three panels (a title row with undo and redo, a pen-size seek
 * bar, and an eraser and brush menu) are looked up once in the constructor, and show switches all
 * three on or off together. The eraser and brush buttons set the StickerView's eraser type and
 * swap the highlight, and undo and redo act on the StickerView's current bitmap sticker. Pen size
 * is read from and written to the StickerView's paint width progress.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.BottomMenu;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import photo.editor.background.eraser.R;

public class CutoutMenu implements View.OnClickListener {
    private ViewGroup layoutCutoutTitle;
    private ViewGroup layoutCutoutSeekbar;
    private ViewGroup layoutCutoutMenu;
    private ImageView btnEraserUndo;
    private ImageView btnEraserRedo;
    private BottomMenu bottomMenuEraser;
    private BottomMenu bottomMenuBrush;

    private CustomSeekBar seekBarPenSize;
    private TextView tvPenSize;

    private StickerView stickerView;

    private PhotoEditorActivity mActivity;

    public CutoutMenu(PhotoEditorActivity activity, View overlayView, StickerView stickerView) {
        mActivity = activity;
        this.stickerView = stickerView;
        layoutCutoutTitle = overlayView.findViewById(R.id.layout_overlay_cutout_title);
        // Returning true consumes every touch on the panel, so touches on its empty areas are
        // handled here and not passed to views behind it. The same holds for the other two panels.
        layoutCutoutTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        btnEraserUndo = layoutCutoutTitle.findViewById(R.id.btn_cutout_undo);
        btnEraserUndo.setOnClickListener(this);
        btnEraserRedo = layoutCutoutTitle.findViewById(R.id.btn_cutout_redo);
        btnEraserRedo.setOnClickListener(this);

        layoutCutoutSeekbar = overlayView.findViewById(R.id.layout_overlay_cutout_seekbar);
        layoutCutoutSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBarPenSize = layoutCutoutSeekbar.findViewById(R.id.seekBar_pen_size);
        // The bar is set from the StickerView before a listener is attached, so this starting
        // value does not trigger the listener. That matters because tvPenSize is still unassigned
        // at this point.
        seekBarPenSize.setProgress(stickerView.getPaintWidthProgress());
        seekBarPenSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPenSize.setText(String.valueOf(progress));
                // Every progress change, including one made by code, is written straight to the
                // StickerView. The label and the brush width therefore always match the bar.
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
        // The label needs setting here because the initial setProgress ran before the listener
        // existed.
        tvPenSize.setText(String.valueOf(stickerView.getPaintWidthProgress()));


        layoutCutoutMenu = overlayView.findViewById(R.id.layout_overlay_cutout_menu);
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

        // Only the highlight is set here, with eraser on and brush off. The StickerView's eraser
        // type stays unchanged until one of the buttons is clicked.
        ViewUtils.setMenuSelected(activity, bottomMenuEraser, true);
        ViewUtils.setMenuSelected(activity, bottomMenuBrush, false);
    }

    public boolean isShow() {
        // Returns false if the menu panel was never found. Otherwise it relies on isShown, which
        // is true only when the panel and all of its ancestors are visible.
        return layoutCutoutMenu != null && layoutCutoutMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two highlight calls and the eraser type are updated together, so the menu always
        // shows the type that was just set: 0 for the eraser button and 1 for the brush button.
        if (id == R.id.btn_cutout_eraser) {
            ViewUtils.setMenuSelected(mActivity, bottomMenuEraser, true);
            ViewUtils.setMenuSelected(mActivity, bottomMenuBrush, false);
            // eraser type 0: erase
            stickerView.setEraserType(0);
        } else if (id == R.id.btn_cutout_brush) {
            ViewUtils.setMenuSelected(mActivity, bottomMenuEraser, false);
            ViewUtils.setMenuSelected(mActivity, bottomMenuBrush, true);
            // eraser type 1: brush back
            stickerView.setEraserType(1);
        } else if (id == R.id.btn_cutout_undo) {
            BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
            // With no current bitmap sticker, undo does nothing. Otherwise the StickerView is
            // redrawn so the restored state appears.
            if (sticker == null) return;
            sticker.undo();
            stickerView.invalidate();
        } else if (id == R.id.btn_cutout_redo) {
            BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
            // Redo follows the same guard and redraw as undo.
            if (sticker == null) return;
            sticker.redo();
            stickerView.invalidate();
        }
    }

    public void show(boolean value) {
        // Title, seek bar and menu panels get the same visibility, so they never show on their
        // own.
        int visible = value ? View.VISIBLE : View.GONE;
        layoutCutoutTitle.setVisibility(visible);
        layoutCutoutSeekbar.setVisibility(visible);
        layoutCutoutMenu.setVisibility(visible);
    }
}
