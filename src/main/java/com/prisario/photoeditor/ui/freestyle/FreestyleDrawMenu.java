/*
 * Builds the freestyle doodle menu, tying the title bar's cancel, ok, undo and redo buttons, a
 * size/opacity seek bar, an eraser toggle and three horizontal lists (colors, pattern bitmaps, pen
 * types) to one shared DrawConfigure and the DrawBlankView's current pen. Each selection writes
 * into the configure object or the view's pen, and the adapters read those back through their
 * listener callbacks to mark what is checked. The eraser swaps in a single EraserPen and keeps the
 * previous pen in lastPen, restoring it when the eraser is turned off or a color or pattern is
 * picked. Undo/redo availability arrives through DrawStackManager's listener, and back or cancel
 * asks for confirmation only while either button is enabled.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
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
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;
import pen.BitmapPen;
import pen.DrawPen;
import pen.EraserPen;

public class FreestyleDrawMenu extends BaseMenu implements View.OnClickListener, DrawStackManager.DrawStackListener, SeekBarChangeListener {
    private FreestyleActivity mActivity;
    private DrawBlankView drawView;
    private View drawTitleView;
    private DrawPenAdapter drawPenAdapter;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawBitmapAdapter drawBitmapAdapter;
    private DrawConfigure drawConfigure;
    private DoodlePenPreviewView penPreviewView;
    private TextView tvAdjustType;
    private TextView tvProgressSize;
    private CustomSeekBar seekBar;
    /**
     * Single eraser instance, created once in initView and swapped onto the draw view while
     * btnEraser is selected.
     */
    private EraserPen eraserPen;
    private ImageView btnEraser;
    /**
     * Pen in use just before the eraser was switched on; it is what leaving eraser mode puts back
     * on the draw view.
     */
    private DrawPen lastPen;
    private View btnUndo;
    private View btnRedo;
    /**
     * Built on the first tap of the adjust-type label and reused afterwards.
     */
    private DoodleAdjustTypePopup doodleAdjustTypePopup;

    public FreestyleDrawMenu(FreestyleActivity activity, DrawBlankView drawView) {
        super(activity);
        this.mActivity = activity;
        this.drawView = drawView;
        // initView runs inside the constructor, so every field the other methods use is set once
        // construction returns.
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height: 160 dp converted to pixels for the current screen density.
        return DisplayUtils.dip2px(mActivity, 160);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_draw_menu;
    }

    @Override
    public void hide() {
        // hide and show flip the shuffle button and the title bar in opposite directions, and
        // drawing is enabled only while this menu is shown.
        mActivity.findViewById(R.id.btn_shuffle).setVisibility(View.VISIBLE);
        drawTitleView.setVisibility(View.GONE);
        drawView.setDrawEnable(false);
    }

    @Override
    public void show() {
        mActivity.findViewById(R.id.btn_shuffle).setVisibility(View.GONE);
        drawTitleView.setVisibility(View.VISIBLE);
        drawView.setDrawEnable(true);
    }

    @Override
    public void initView() {
        // Entry 5 of this array becomes the default color below, so the array needs at least six
        // colors.
        int[] predefineColors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        List<DrawBitmap> pens = DrawBitmapManager.getInstance(mActivity).getBitmaps();
        List<DrawPen> allPens = DrawPenManager.getPens(mActivity);
        eraserPen = new EraserPen(mActivity);

        drawTitleView = mActivity.findViewById(R.id.draw_title_view);
        // Returning true consumes every touch on the title bar so it never falls through to the
        // views beneath it.
        drawTitleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        drawTitleView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        drawTitleView.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnUndo = drawTitleView.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; only onStackChanged turns them back on.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = drawTitleView.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        // Size 20 is the single slider value, while patterns and pens get separate pixel ranges
        // (2–30 dp and 30–60 dp) that getBitmapSize and getPenSize are read against later. The
        // second setColor argument separates list colors (false) from picker colors (true, see
        // setPickerColor), and the adapter reads it back through isCustomColorSelected.
        drawConfigure = new DrawConfigure()
                .setSpacing(4).setHardness(0.3f).setColor(predefineColors[5], false)
                .setOpacity(100)
                //图案
                .setBitmapMinSize(DisplayUtils.dip2px(mActivity, 2))
                .setBitmapMaxSize(DisplayUtils.dip2px(mActivity, 30))
                //画笔
                .setPenMinSize(DisplayUtils.dip2px(mActivity, 30))
                .setPenMaxSize(DisplayUtils.dip2px(mActivity, 60))
                //使用值
                .setSize(20);
        drawView.setDrawConfigure(drawConfigure);
        // The first pen from DrawPenManager is the default, so that list must not be empty.
        drawView.setPen(allPens.get(0));

        //监听撤销、重做栈变化
        DrawStackManager.getInstance().addListener(this);

        penPreviewView = (DoodlePenPreviewView) mActivity.findViewById(R.id.penPreviewView);

        tvAdjustType = (TextView) view.findViewById(R.id.tv_adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = (TextView) view.findViewById(R.id.tv_progress_size);
        seekBar = (CustomSeekBar) view.findViewById(R.id.seekBar);
        // The slider starts at the stored size; the label text decides later whether moving it
        // changes size or opacity.
        seekBar.setProgress(drawConfigure.getSize());
        seekBar.setOnSeekBarChangeListener(this);

        btnEraser = (ImageView) view.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);

        final RecyclerView rvColor = (RecyclerView) view.findViewById(R.id.rv_pen_color);
        int space = DisplayUtils.dip2px(mActivity, 4);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 opens the custom color picker; any other position is a fixed color,
                // which closes the picker, leaves eraser mode by restoring lastPen, stores the
                // color and refreshes the check marks.
                if (position == 0) {
                    mActivity.onColorPickerStart();
                } else {
                    mActivity.onColorPickerEnd();
                    if (btnEraser.isSelected()) {
                        btnEraser.setSelected(false);
                        drawView.setPen(lastPen);
                        // Makes the pen list re-read getSelectedPen so the restored pen shows as
                        // checked again.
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
        });
        rvColor.setAdapter(colorPickerAdapter);

        final RecyclerView rvBitmap = (RecyclerView) view.findViewById(R.id.rv_pen_bitmap);
        int spaceBitmap = DisplayUtils.dip2px(mActivity, 4);
        rvBitmap.addItemDecoration(new SpaceItemDecoration(spaceBitmap, true, false, spaceBitmap, spaceBitmap));
        rvBitmap.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        drawBitmapAdapter = new DrawBitmapAdapter(mActivity, pens, new DrawBitmapAdapter.BitmapSelectListener() {
            @Override
            public void onBitmapSelected(DrawBitmap bitmap) {
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.refreshAllChecks();
                }
                // A pattern is applied only when the current pen is a BitmapPen; otherwise the
                // pick changes nothing in the drawing.
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).setBitmap(bitmap);
                }
            }

            @Override
            public DrawBitmap getSelectedBitmap() {
                // Returns null for non-bitmap pens, so no pattern shows as checked.
                return drawView.getPen() instanceof BitmapPen ? ((BitmapPen) drawView.getPen()).getBitmap() : null;
            }
        });
        rvBitmap.setAdapter(drawBitmapAdapter);


        int margin = DisplayUtils.dip2px(mActivity, 8);
        RecyclerView rvType = (RecyclerView) view.findViewById(R.id.rv_pen_type);
        rvType.addItemDecoration(new SpaceItemDecoration(margin, true, false, margin, margin));
        rvType.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        drawPenAdapter = new DrawPenAdapter(mActivity, allPens, new DrawPenAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(DrawPen pen) {
                mActivity.onColorPickerEnd();
                // A BitmapPen shows the pattern list instead of the color list, and one with no
                // pattern yet gets the first pattern, so the pattern list must not be empty.
                if (pen instanceof BitmapPen) {
                    rvColor.setVisibility(View.GONE);
                    rvBitmap.setVisibility(View.VISIBLE);
                    BitmapPen mBitmapPen = (BitmapPen) pen;
                    if (mBitmapPen.getBitmap() == null) {
                        mBitmapPen.setBitmap(pens.get(0));
                    }
                } else {
                    rvColor.setVisibility(View.VISIBLE);
                    rvBitmap.setVisibility(View.GONE);
                }
                // The newly chosen pen replaces the eraser directly, so eraser mode ends here
                // without restoring lastPen.
                drawView.setPen(pen);
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }

            @Override
            public DrawPen getSelectedPen() {
                return drawView.getPen();
            }
        });
        rvType.setAdapter(drawPenAdapter);
    }

    @Override
    public boolean onBackPressed() {
        // An enabled undo or redo button means there are strokes that were not confirmed, so back
        // is consumed (true) and the discard dialog is shown. Otherwise history and cache are
        // cleared and false lets the caller go on with its own back handling.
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
        // Any click closes the color picker first.
        mActivity.onColorPickerEnd();
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            // Cancel goes through the activity's back handling rather than discarding directly.
            mActivity.onBackPressed();
        } else if (viewId == R.id.btn_undo) {
            // The value undo or redo returns becomes the draw view's cache file path, which is how
            // the stepped-to state is shown.
            drawView.setCacheFilePath(DrawStackManager.getInstance().undo());
        } else if (viewId == R.id.btn_redo) {
            drawView.setCacheFilePath(DrawStackManager.getInstance().redo());
        } else if (viewId == R.id.btn_ok) {
            // Ok clears the history before saving the cache bitmap, then closes the menu.
            DrawStackManager.getInstance().clear();
            drawView.saveCacheBitmap();
            mActivity.hideMenu();
        } else if (viewId == R.id.tv_adjust_type) {
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustTypeListener() {
                    @Override
                    public void onTypeSelected() {
                        // The popup toggles between two modes by comparing the label with the
                        // p_size string, and the slider jumps to the stored value of the new mode.
                        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
                            tvAdjustType.setText(mActivity.getString(R.string.p_opacity));
                            seekBar.setProgress(drawConfigure.getOpacity());
                        } else {
                            tvAdjustType.setText(mActivity.getString(R.string.p_size));
                            seekBar.setProgress(drawConfigure.getSize());
                        }
                    }
                });
            }
            // Passes the current mode to the popup before showing it under the tapped label.
            doodleAdjustTypePopup.setText(tvAdjustType.getText().equals(mActivity.getString(R.string.p_size)) ? mActivity.getString(R.string.p_size) : mActivity.getString(R.string.p_opacity));
            doodleAdjustTypePopup.show(v);
        } else if (viewId == R.id.btn_eraser) {
            if (!btnEraser.isSelected()) {
                // Turning the eraser on stores the current pen first so that turning it off can
                // restore it.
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

    private void showExitDialog() {
        DialogExit dialog = DialogExit.create();
        dialog.setListener(new ExitDialogListener() {
            @Override
            public void onDiscard() {
                // Discarding drops the history and the cache path, then closes the menu without
                // saving.
                DrawStackManager.getInstance().clear();
                drawView.setCacheFilePath(null);
                mActivity.hideMenu();
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        // Posted to the UI thread so the buttons are only touched there, whichever thread the
        // stack manager reports from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, undoCount 0 gives alpha 0.4 and a disabled button, while undoCount
                // 3 gives full alpha and an enabled button.
                btnUndo.setAlpha(undoCount > 0 ? 1f : 0.4f);
                btnUndo.setEnabled(undoCount > 0);
                btnRedo.setAlpha(redoCount > 0 ? 1f : 0.4f);
                btnRedo.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public void onProgressChanged(com.prisario.idphoto.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress in both modes.
        tvProgressSize.setText(String.valueOf(progress));
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            drawConfigure.setSize(progress);
            // Preview width follows the pattern size for a BitmapPen and the pen size for any
            // other pen, including the eraser.
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapSize() : drawConfigure.getPenSize());
        } else {
            drawConfigure.setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
        mActivity.onColorPickerEnd();
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            // The preview appears only while dragging in size mode and is hidden again in
            // onStopTrackingTouch.
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapSize() : drawConfigure.getPenSize());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for colors chosen in the custom picker: it leaves eraser mode the same way a
     * list pick does, but marks the color as custom.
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
