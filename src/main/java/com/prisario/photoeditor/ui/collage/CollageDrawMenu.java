/*
 * Drives freehand drawing on a DrawBlankView over the collage. It builds one shared DrawConfigure
 * for color, opacity and size, then wires pen-type, color and bitmap pickers, an eraser toggle, a
 * size/opacity seek bar and undo/redo buttons to that configure or to the view's current pen. The
 * eraser swaps in its own pen and keeps the previous one in lastPen; picking a color or bitmap
 * while erasing restores that pen first. Undo/redo state arrives from the DrawStackManager
 * singleton through onStackChanged, and whether those buttons are enabled later decides if leaving
 * needs a discard prompt.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawBitmapAdapter;
import com.prisario.photoeditor.adapter.DrawPenAdapter;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.DrawBitmap;
import com.prisario.photoeditor.view.draw.DrawBitmapManager;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawConfigure;
import com.prisario.photoeditor.view.draw.DrawPenManager;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import pen.BitmapPen;
import pen.DrawPen;
import pen.EraserPen;
import decoration.SpaceItemDecoration;

public class CollageDrawMenu extends BaseMenu implements View.OnClickListener, DrawStackManager.DrawStackListener, SeekBarChangeListener {
    private CollageActivity mActivity;
    private DrawBlankView drawView;
    private DrawConfigure drawConfigure;
    private ImageView btnEraser;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawBitmapAdapter drawBitmapAdapter;
    private DrawPenAdapter drawPenAdapter;
    /**
     * Pen that was active when the eraser was switched on, restored when the eraser is switched
     * off or a color or bitmap is picked; null until the eraser is first selected.
     */
    private DrawPen lastPen;
    private EraserPen eraserPen;
    private TextView tvAdjustType;
    private CustomSeekBar seekBar;
    private TextView tvProgressSize;
    /**
     * Created on the first tap of the adjust-type label and reused afterwards.
     */
    private DoodleAdjustTypePopup doodleAdjustTypePopup;
    private DoodlePenPreviewView penPreviewView;

    private View btnUndo;
    private View btnRedo;
    private View drawTitleView;

    /**
     * initView reads both fields, so they are assigned before it runs.
     */
    public CollageDrawMenu(CollageActivity mActivity, DrawBlankView drawView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.drawView = drawView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_draw_menu;
    }

    @Override
    public void initView() {
        // colors[5] becomes the starting pen color, so this array needs at least six entries.
        int[] colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        List<DrawBitmap> bitmaps = DrawBitmapManager.getInstance(mActivity).getBitmaps();
        List<DrawPen> pens = DrawPenManager.getPens(mActivity);
        eraserPen = new EraserPen(mActivity);

        drawTitleView = mActivity.findViewById(R.id.draw_title_view);
        // Consume touches so they do not reach the views below the title bar
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        drawTitleView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        drawTitleView.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onStackChanged turns them on once the shared
        // stack reports entries.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);

        btnRedo = drawTitleView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        // The seek bar later writes sizeProgress and opacityProgress here; the min/max widths and
        // bitmap sizes are converted from dp to pixels for the current screen density.
        drawConfigure = new DrawConfigure()
                .setStrokeSpacing(4)
                .setStrokeSmoothness(0.3f)
                .setColor(colors[5], false)
                .setOpacityProgress(100)
                .setMinStrokeWidth(DisplayUtils.dp2px(mActivity, 2))
                .setMaxStrokeWidth(DisplayUtils.dp2px(mActivity, 30))
                .setMinBitmapSize(DisplayUtils.dp2px(mActivity, 30))
                .setMaxBitmapSize(DisplayUtils.dp2px(mActivity, 60))
                .setSizeProgress(20);
        drawView.setDrawConfigure(drawConfigure);
        // Starts with the first pen from DrawPenManager, so that list must not be empty.
        drawView.setPen(pens.get(0));

        // Registers on the shared stack singleton so every history change updates the undo/redo
        // buttons.
        DrawStackManager.getInstance().setListener(this);

        penPreviewView = (DoodlePenPreviewView) mActivity.findViewById(R.id.penPreviewView);

        tvAdjustType = view.findViewById(R.id.tv_adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = view.findViewById(R.id.tv_progress_size);
        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);

        btnEraser = view.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        RecyclerView rvPenColor = view.findViewById(R.id.rv_pen_color);
        int space = DisplayUtils.dp2px(mActivity, 4);
        rvPenColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        rvPenColor.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rvPenColor.setAdapter(colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 starts the activity's color picker instead of choosing a color;
                // setPickerColor is the path that stores a color with the custom flag set.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    // Picking a color while erasing leaves eraser mode and puts lastPen back, so
                    // the new color lands on a drawing pen.
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        drawPenAdapter.refreshAllChecks();
                    }
                    drawConfigure.setColor(color, false);
                    colorPickerAdapter.refreshChecked();
                }
            }

            @Override
            public int getSelectedColor() {
                return drawConfigure.getColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return drawConfigure.isCustomColor();
            }
        }));

        space = DisplayUtils.dp2px(mActivity, 4);
        RecyclerView rvPenBitmap = view.findViewById(R.id.rv_pen_bitmap);
        rvPenBitmap.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvPenBitmap.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rvPenBitmap.setAdapter(drawBitmapAdapter = new DrawBitmapAdapter(mActivity, bitmaps, new DrawBitmapAdapter.BitmapSelectListener() {
            @Override
            public void onBitmapSelected(DrawBitmap bitmap) {
                // Same eraser exit as for colors; the bitmap is applied only if the restored or
                // current pen is a BitmapPen, otherwise the choice has no effect.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.refreshAllChecks();
                }
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).setDrawBitmap(bitmap);
                }
            }

            @Override
            public DrawBitmap getSelectedBitmap() {
                // Null for non-bitmap pens, so the bitmap list shows nothing as selected.
                return drawView.getPen() instanceof BitmapPen ? ((BitmapPen) drawView.getPen()).getDrawBitmap() : null;
            }
        }));

        space = DisplayUtils.dp2px(mActivity, 8);
        RecyclerView rvPenType = view.findViewById(R.id.rv_pen_type);
        rvPenType.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvPenType.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rvPenType.setAdapter(drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(DrawPen pen) {
                mActivity.onColorPickerEnd();
                // A BitmapPen swaps the color list for the bitmap list and gets the first bitmap
                // if it has none yet, so the bitmap list must not be empty.
                if (pen instanceof BitmapPen) {
                    rvPenColor.setVisibility(View.GONE);
                    rvPenBitmap.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = ((BitmapPen) pen);
                    if (bitmapPen.getDrawBitmap() == null) {
                        bitmapPen.setDrawBitmap(bitmaps.get(0));
                    }
                } else {
                    rvPenColor.setVisibility(View.VISIBLE);
                    rvPenBitmap.setVisibility(View.GONE);
                }
                drawView.setPen(pen);
                // The eraser flag is cleared without restoring lastPen because the pen just picked
                // replaces it.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }

            @Override
            public DrawPen getSelectedPen() {
                return drawView.getPen();
            }
        }));
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 160);
    }

    @Override
    public void show() {
        // Showing and hiding also switch whether the draw view accepts strokes.
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    @Override
    public void hide() {
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    @Override
    public boolean onBackPressed() {
        // An enabled undo or redo button means the stack holds unsaved strokes, so back opens the
        // discard dialog and returns true to consume the event; otherwise history and cache path
        // are cleared and false lets the caller go on.
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            showExitDialog();
            return true;
        } else {
            DrawStackManager.getInstance().clear();
            drawView.setCacheFilePath(null);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first closes the activity's color picker.
        mActivity.onColorPickerEnd();

        int id = v.getId();
        if (id == R.id.btn_cancel) {
            mActivity.onBackPressed();
        } else if (id == R.id.btn_undo) {
            // The value returned by the stack's undo or redo becomes the view's cache file path.
            drawView.setCacheFilePath(DrawStackManager.getInstance().undo());
        } else if (id == R.id.btn_redo) {
            drawView.setCacheFilePath(DrawStackManager.getInstance().redo());
        } else if (id == R.id.btn_ok) {
            // Clears history before saving the drawing and closing, so the next session starts
            // with an empty stack.
            DrawStackManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (id == R.id.tv_adjust_type) {
            // Mode is tracked only by the label text matching the p_size string; each selection in
            // the popup flips between size and opacity and loads that mode's stored progress into
            // the seek bar.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustTypeListener() {
                    @Override
                    public void onTypeSelected() {
                        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
                            tvAdjustType.setText(mActivity.getString(R.string.p_opacity));
                            seekBar.setProgress(drawConfigure.getOpacityProgress());
                        } else {
                            tvAdjustType.setText(mActivity.getString(R.string.p_size));
                            seekBar.setProgress(drawConfigure.getSizeProgress());
                        }
                    }
                });
            }
            // Tells the popup which mode is active, using the same label comparison.
            doodleAdjustTypePopup.setText(tvAdjustType.getText().equals(mActivity.getString(R.string.p_size)) ? mActivity.getString(R.string.p_size) : mActivity.getString(R.string.p_opacity));
            doodleAdjustTypePopup.show(v);
        } else if (id == R.id.btn_eraser) {
            // Switching on remembers the current pen in lastPen; switching off restores it. The
            // pen list is refreshed either way so its checks follow the eraser state.
            if (!btnEraser.isSelected()) {
                lastPen = drawView.getPen();
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(lastPen);
            }
            drawPenAdapter.refreshAllChecks();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // In size mode the preview width follows the bitmap width for bitmap pens and the stroke
        // width otherwise; opacity changes update only the configure.
        tvProgressSize.setText(String.valueOf(progress));
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            drawConfigure.setSizeProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapStrokeWidth() : drawConfigure.getStrokeWidth());
        } else {
            drawConfigure.setOpacityProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pen preview is shown only while dragging in size mode; onStopTrackingTouch hides it
        // again.
        mActivity.onColorPickerEnd();
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapStrokeWidth() : drawConfigure.getStrokeWidth());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves eraser mode like a list pick, then stores the color with the custom flag true so the
     * color list marks its custom entry.
     */
    public void setPickerColor(int color) {
        if (btnEraser.isSelected()) {
            btnEraser.setSelected(false);
            drawView.setPen(lastPen);
            drawPenAdapter.refreshAllChecks();
        }
        drawConfigure.setColor(color, true);
        colorPickerAdapter.refreshChecked();
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        // Button changes go through runOnUiThread so the stack can report from any thread, e.g.
        // undoCount 3 and redoCount 0 give full-opacity enabled undo and a redo dimmed to 0.4 and
        // disabled.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnUndo.setAlpha(undoCount > 0 ? 1 : 0.4f);
                btnUndo.setEnabled(undoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1 : 0.4f);
                btnRedo.setEnabled(redoCount > 0);
            }
        });
    }

    /**
     * Choosing discard drops history and cache path, then closes the menu; if discard is not
     * chosen, nothing here changes.
     */
    private void showExitDialog() {
        DialogExit dialogExit = DialogExit.create();
        dialogExit.setListener(new ExitDialogListener() {
            @Override
            public void onDiscard() {
                DrawStackManager.getInstance().clear();
                drawView.setCacheFilePath(null);
                mActivity.hideMenu();
            }
        });
        dialogExit.show(mActivity.getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

}
