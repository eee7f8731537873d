/*
 * Runs the drawing menu of the template editor. It binds the title-bar buttons, the pen-type,
 * color and bitmap lists, the eraser toggle and a size/opacity seek bar to one shared
 * DrawConfigure and to the activity's DrawBlankView. Picking a pen, color or bitmap changes that
 * configure or the active pen. The eraser toggle keeps the previous pen in lastPen so it can be
 * restored later. DrawStackManager callbacks turn undo/redo on and off. Leaving by back or cancel
 * either asks for confirmation or clears the stack and the view's cache path, while OK saves the
 * cache bitmap.
 */
package com.prisario.photoeditor.ui.template;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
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
import com.lb.library.ClickUtil;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import pen.BitmapPen;
import pen.DrawPen;
import pen.EraserPen;

public class TemplateDrawMenu extends BaseMenu implements View.OnClickListener, DrawStackManager.DrawStackListener, SeekBarChangeListener {
    private TemplateActivity mActivity;
    private View btnUndo;
    private View btnRedo;
    private DrawConfigure drawConfigure;
    private DrawPenAdapter drawPenAdapter;
    private DrawBitmapAdapter drawBitmapAdapter;
    private ColorPickerAdapter colorPickerAdapter;
    private EraserPen eraserPen;
    private DrawBlankView drawView;
    private DoodlePenPreviewView penPreviewView;
    private TextView tvProgressSize;
    /**
     * Pen that was active before the eraser was switched on. It is restored only on paths that
     * first check that the eraser is selected, so it has been set by then.
     */
    private DrawPen lastPen;
    private CustomSeekBar seekBar;
    private ImageView btnEraser;
    private TextView tvAdjustType;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;
    private View drawTitleView;

    public TemplateDrawMenu(final TemplateActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 160 dp, converted to pixels for the current screen density.
        return DisplayUtils.dpToPx(mActivity, 160);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_draw_menu;
    }

    @Override
    public void initView() {
        // colors[5] becomes the starting pen color below, so this palette array needs at least six
        // entries.
        int[] colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        List<DrawBitmap> bitmaps = DrawBitmapManager.getInstance(mActivity).getBitmaps();
        List<DrawPen> pens = DrawPenManager.getPens(mActivity);
        eraserPen = new EraserPen(mActivity);
        // The title bar and the draw view are looked up in the activity, not in this menu's own
        // view, so they must already exist in the activity layout when the menu is built.
        drawTitleView = mActivity.findViewById(R.id.draw_title_view);
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consume touches so they don't reach the views beneath the title bar
                return true;
            }
        });
        drawTitleView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        drawTitleView.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 and disabled; onStackChanged turns them on once the
        // stack reports entries.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = drawTitleView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = mActivity.findViewById(R.id.drawView);

        // Starting brush: the sixth palette color, marked as not custom, alpha 100 and size 20.
        // The seek bar below takes its first position from this size.
        drawConfigure = new DrawConfigure()
                .setSmoothing(4)
                .setSpacing(0.3f)
                .setColor(colors[5], false)
                .setAlpha(100)
                .setMinRadius(DisplayUtils.dpToPx(mActivity, 2))
                .setMaxRadius(DisplayUtils.dpToPx(mActivity, 30))
                .setHalfWidth(DisplayUtils.dpToPx(mActivity, 30))
                .setHalfHeight(DisplayUtils.dpToPx(mActivity, 60))
                .setSize(20);
        drawView.setDrawConfigure(drawConfigure);
        // The first pen from DrawPenManager is active at start, so that list must not be empty.
        drawView.setPen(pens.get(0));
        // Registers this menu for stack changes, which drive the undo/redo button states.
        DrawStackManager.getInstance().addListener(this);

        penPreviewView = mActivity.findViewById(R.id.penPreviewView);
        tvAdjustType = view.findViewById(R.id.tv_adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = view.findViewById(R.id.tv_progress_size);
        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setProgress(drawConfigure.getSize());
        seekBar.setOnSeekBarChangeListener(TemplateDrawMenu.this);
        btnEraser = view.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);
        final RecyclerView rvPenColor = view.findViewById(R.id.rv_pen_color);
        int dp4 = DisplayUtils.dpToPx(mActivity, 4);
        rvPenColor.addItemDecoration(new decoration.SpaceItemDecoration(0, true, false, dp4, dp4));
        rvPenColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvPenColor.setAdapter(colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Palette item 0 does not pick a color; it opens the activity's color picker. A
                // color chosen there comes back through setPickerColor.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    // Choosing a color while erasing turns the eraser off and restores lastPen, so
                    // the color applies to a drawing pen. refreshAllChecks updates the highlight
                    // in the pen list.
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        drawPenAdapter.refreshAllChecks();
                    }
                    // false marks a palette color, as opposed to a picker color.
                    // isCustomColorSelected reads this flag back so the adapter can highlight the
                    // right item.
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
        final RecyclerView rvPenBitmap = view.findViewById(R.id.rv_pen_bitmap);
        int dp4Bitmap = DisplayUtils.dpToPx(mActivity, 4);
        rvPenBitmap.addItemDecoration(new decoration.SpaceItemDecoration(dp4Bitmap, true, false, dp4Bitmap, dp4Bitmap));
        rvPenBitmap.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvPenBitmap.setAdapter(drawBitmapAdapter = new DrawBitmapAdapter(mActivity, bitmaps, new DrawBitmapAdapter.BitmapSelectListener() {
            @Override
            public void onBitmapSelected(DrawBitmap drawBitmap) {
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.refreshAllChecks();
                }
                // A bitmap is applied only when the current pen is a BitmapPen; with any other pen
                // the choice changes nothing.
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).setBitmap(drawBitmap);
                }
            }

            @Override
            public DrawBitmap getSelectedBitmap() {
                // Returns null for non-bitmap pens, so no bitmap item shows as selected.
                return drawView.getPen() instanceof BitmapPen ? ((BitmapPen) drawView.getPen()).getBitmap() : null;
            }
        }));

        final RecyclerView rvPenType = view.findViewById(R.id.rv_pen_type);
        int dp4Type = DisplayUtils.dpToPx(mActivity, 8);
        rvPenType.addItemDecoration(new decoration.SpaceItemDecoration(dp4Type, true, false, dp4Type, dp4Type));
        rvPenType.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvPenType.setAdapter(drawPenAdapter = new DrawPenAdapter(mActivity, pens, new DrawPenAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(final DrawPen drawPen) {
                mActivity.onColorPickerEnd();
                // A bitmap pen swaps the color list for the bitmap list and gets the first bitmap
                // if it has none yet, so the bitmap list must not be empty.
                if (drawPen instanceof BitmapPen) {
                    rvPenColor.setVisibility(View.GONE);
                    rvPenBitmap.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = (BitmapPen) drawPen;
                    if (bitmapPen.getBitmap() == null) {
                        bitmapPen.setBitmap(bitmaps.get(0));
                    }
                } else {
                    rvPenColor.setVisibility(View.VISIBLE);
                    rvPenBitmap.setVisibility(View.GONE);
                }
                drawView.setPen(drawPen);
                // Picking a pen leaves eraser mode without restoring lastPen, because the chosen
                // pen replaces it.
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
    public boolean onBackPressed() {
        // If undo or redo is enabled, there are strokes that could be lost, so a confirmation
        // dialog is shown and true is returned to consume the back press. Otherwise the history
        // and the cache path are reset and false lets the back press go on.
        if (btnUndo.isEnabled() || btnRedo.isEnabled()) {
            showExitDialog();
            return true;
        } else {
            DrawStackManager.getInstance().clear();
            drawView.setCacheFilePath(null);
            return false;
        }
    }

    private void showExitDialog() {
        // Guards against rapid taps opening more than one exit dialog.
        if (ClickUtil.isNotFastClick()) {
            DialogExit dialog = DialogExit.create();
            dialog.setListener(new ExitDialogListener() {
                @Override
                public void onExit() {
                    // Confirming exit performs the same reset as the no-history back path, then
                    // hides the menu.
                    DrawStackManager.getInstance().clear();
                    drawView.setCacheFilePath(null);
                    mActivity.hideMenu();
                }
            });
            dialog.show(mActivity.getSupportFragmentManager(), DialogExit.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        // Any click here first closes the activity's color picker.
        mActivity.onColorPickerEnd();
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            // Cancel goes through the activity's back handling instead of hiding the menu
            // directly.
            mActivity.onBackPressed();
        } else if (id == R.id.btn_undo) {
            // undo and redo each return a cache file path, which the draw view then shows.
            drawView.setCacheFilePath(DrawStackManager.getInstance().undo());
        } else if (id == R.id.btn_redo) {
            drawView.setCacheFilePath(DrawStackManager.getInstance().redo());
        } else if (id == R.id.btn_ok) {
            // OK clears the history, then writes the drawing with saveCacheBitmap before hiding.
            DrawStackManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (id == R.id.tv_adjust_type) {
            // The popup is created once, on first use, and reused afterwards.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustTypeListener() {
                    @Override
                    public void onTypeSelected() {
                        // Switches the mode between size and opacity by comparing the label with
                        // the p_size string, then moves the seek bar to the stored value of the
                        // new mode.
                        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
                            tvAdjustType.setText(mActivity.getString(R.string.p_opacity));
                            seekBar.setProgress(drawConfigure.getAlpha());
                        } else {
                            tvAdjustType.setText(mActivity.getString(R.string.p_size));
                            seekBar.setProgress(drawConfigure.getSize());
                        }
                    }
                });
            }
            // The popup shows the label of the current mode.
            doodleAdjustTypePopup.setText(tvAdjustType.getText().equals(mActivity.getString(R.string.p_size)) ? mActivity.getString(R.string.p_size) : mActivity.getString(R.string.p_opacity));
            doodleAdjustTypePopup.show(view);
        } else if (id == R.id.btn_eraser) {
            // The first tap stores the current pen and switches to the eraser; the next tap
            // restores the stored pen.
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
    public void onStackChanged(int activeCount, int undoCount) {
        // Posts to the UI thread so the button updates run on the main thread whatever thread
        // sends the callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, activeCount 2 and undoCount 0 give a fully opaque, enabled undo
                // button and a redo button dimmed to 0.4 and disabled.
                btnUndo.setAlpha(activeCount > 0 ? 1 : 0.4f);
                btnUndo.setEnabled(activeCount > 0);
                btnRedo.setAlpha(undoCount > 0 ? 1 : 0.4f);
                btnRedo.setEnabled(undoCount > 0);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The number is shown in both modes; the label text decides which setting the value is
        // written to.
        tvProgressSize.setText(String.valueOf(progress));

        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            drawConfigure.setSize(progress);
            // The preview stroke width uses the bitmap pen size for a BitmapPen and the normal pen
            // size for any other pen.
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen
                    ? drawConfigure.getBitmapPenSize() : drawConfigure.getPenSize());
        } else {
            drawConfigure.setAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mActivity.onColorPickerEnd();
        // The pen preview appears only in size mode, and only while the thumb is being dragged.
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen
                    ? drawConfigure.getBitmapPenSize() : drawConfigure.getPenSize());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Showing the menu reveals the title bar and turns drawing on; hide reverses both.
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    @Override
    public void hide() {
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    /**
     * Receives a color from the activity's picker and marks it as custom (true). Like the palette
     * path, it first leaves eraser mode.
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
}
