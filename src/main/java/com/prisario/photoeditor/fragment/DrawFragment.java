/*
 * Runs the doodle editing screen, where a DrawView paints over the activity's current bitmap using
 * settings held in one shared DrawConfigure. The seek bar, the color list and the color picker all
 * write their values into that DrawConfigure. The pen, bitmap and color lists are RecyclerView
 * adapters whose listeners read and replace the DrawView's current pen. The eraser toggle swaps in
 * an EraserPen and keeps the previous pen in lastPen, so a later color, bitmap or toggle choice
 * can restore it. Undo and redo go through the singleton DrawStackManager, whose callback enables
 * the buttons; those enabled states also tell back and OK whether there are edits, and OK builds
 * the result bitmap off the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorPickerAdapter;
import com.prisario.photoeditor.adapter.DrawBitmapAdapter;
import com.prisario.photoeditor.adapter.DrawPenAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.popup.DoodleAdjustTypePopup;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.DrawBitmap;
import com.prisario.photoeditor.view.draw.DrawBitmapManager;
import com.prisario.photoeditor.view.draw.DrawConfigure;
import com.prisario.photoeditor.view.draw.DrawPenManager;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.prisario.photoeditor.view.draw.DrawView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import pen.BitmapPen;
import pen.DrawPen;
import pen.EraserPen;
import decoration.SpaceItemDecoration;
import executor.BackgroundExecutor;

public class DrawFragment extends BaseFragment implements View.OnClickListener, DrawStackManager.DrawStackListener, SeekBarChangeListener,
        ColorPickerView.ColorPickerListener {

    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private DrawView drawView;
    private ColorPickerAdapter colorPickerAdapter;
    private DrawBitmapAdapter drawBitmapAdapter;
    private DrawPenAdapter drawPenAdapter;

    /**
     * Single settings object shared by the DrawView, the adapters' listeners and the seek bar;
     * changing it here changes how later strokes are drawn.
     */
    private DrawConfigure drawConfigure;
    private View btnUndo, btnRedo;
    private ColorPickerView colorPickerView;
    private DoodlePenPreviewView penPreviewView;
    private TextView tvProgressSize, tvAdjustType;
    private ImageView btnEraser;
    private CustomSeekBar seekBar;
    private DoodleAdjustTypePopup doodleAdjustTypePopup;

    /**
     * Created once per view binding and swapped in whenever the eraser button is selected.
     */
    private EraserPen eraserPen;
    /**
     * Pen that was active when the eraser was switched on; it is only read back while the eraser
     * is selected, and that state is always entered by first assigning this field.
     */
    private DrawPen lastPen;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_draw;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }

    /**
     * No undo or redo available means no edits, so this returns false without asking. Otherwise
     * the first call shows the exit dialog and returns true. Confirming sets agreeExit and calls
     * onBackPressed again, and this time the method returns false.
     */
    @Override
    public boolean onBack() {
        if (!btnUndo.isEnabled() && !btnRedo.isEnabled()) return false;
        if (!agreeExit) {
            showExitDialog(new ExitDialogListener() {
                @Override
                public void onExit() {
                    agreeExit = true;
                    DrawFragment.this.onBackPressed();
                }
            });
        }
        return !agreeExit;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume all touches so they don't reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        int[] colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        List<DrawBitmap> bitmaps = DrawBitmapManager.getInstance(mActivity).getBitmaps();
        final List<DrawPen> penList = DrawPenManager.getDefaultPens(mActivity);
        eraserPen = new EraserPen(mActivity);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnUndo = view.findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(this);
        // Both buttons start dimmed and disabled, the same look onStackChanged gives an empty
        // stack.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);
        btnRedo = view.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);
        drawView = view.findViewById(R.id.drawView);
        // Defaults: the color is colors[5], so the color array needs at least six entries. Bitmap
        // spacing is 2dp, the minimum and maximum width are both 30dp, the bitmap size is 60dp and
        // the size progress is 20. The false flag marks the color as a preset, not a custom pick.
        drawConfigure = new DrawConfigure().setPenSize(4.0f).setOpacity(0.3f)
                .setColor(colors[5], false).setOpacityProgress(100).setBitmapSpacing(DisplayUtils.dip(mActivity, 2.0f)).setMaxWidth(DisplayUtils.dip(mActivity, 30.0f))
                .setMinWidth(DisplayUtils.dip(mActivity, 30.0f)).setBitmapSize(DisplayUtils.dip(mActivity, 60.0f)).setSizeProgress(20);
        drawView.setDrawConfigure(drawConfigure);
        // The first default pen is active at start, so DrawPenManager must return a non-empty
        // list.
        drawView.setPen(penList.get(0));
        Bitmap originalBitmap = mActivity.getCurrentBitmap();
        drawView.setOriginalBitmap(originalBitmap);
        // Registering here drives onStackChanged, which enables the undo and redo buttons as
        // strokes are pushed or popped.
        DrawStackManager.getInstance().addListener(this);

        penPreviewView = view.findViewById(R.id.penPreviewView);
        tvAdjustType = view.findViewById(R.id.tv_adjust_type);
        tvAdjustType.setOnClickListener(this);
        tvProgressSize = view.findViewById(R.id.tv_progress_size);
        seekBar = view.findViewById(R.id.seekBar);
        // The seek bar opens showing the stored size progress, which keeps it in step with
        // drawConfigure.
        seekBar.setProgress(drawConfigure.getSizeProgress());
        seekBar.setOnSeekBarChangeListener(this);
        btnEraser = view.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        btnEraser.setSelected(false);
        RecyclerView colorRecycler = view.findViewById(R.id.rv_pen_color);
        int spacing = DisplayUtils.dip(mActivity, 4.0f);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        colorRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));


        // Position 0 is the entry that opens the color picker. Any other position closes the
        // picker and applies that preset color.
        colorRecycler.setAdapter(colorPickerAdapter = new ColorPickerAdapter(mActivity, new ColorPickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The first item opens the color picker
                if (position == 0) {
                    onColorPickerStart();
                    return;
                }
                onColorPickerEnd();

                // Picking a color while erasing restores the pen used before the eraser, because a
                // color makes no sense for the eraser. The pen list is then refreshed so its check
                // mark follows.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.refreshAllChecks();
                }
                // Preset colors are stored with the custom flag false. onColorPicker stores picker
                // colors with true, which isCustomColorSelected reports back to the adapter.
                drawConfigure.setColor(color, false);
                colorPickerAdapter.refreshChecked();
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

        RecyclerView bitmapRecycler = view.findViewById(R.id.rv_pen_bitmap);
        int bitmapSpacing = DisplayUtils.dip(mActivity, 4.0f);
        bitmapRecycler.addItemDecoration(new SpaceItemDecoration(bitmapSpacing, true, false, bitmapSpacing, bitmapSpacing));
        bitmapRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));

        bitmapRecycler.setAdapter(drawBitmapAdapter = new DrawBitmapAdapter(mActivity, bitmaps, new DrawBitmapAdapter.BitmapSelectListener() {
            @Override
            public void onBitmapSelected(DrawBitmap bitmap) {
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                    drawView.setPen(lastPen);
                    drawPenAdapter.refreshAllChecks();
                }
                // Only a BitmapPen carries a bitmap. For any other pen the choice is ignored, and
                // getSelectedBitmap reports null so no item is shown as checked.
                if (drawView.getPen() instanceof BitmapPen) {
                    ((BitmapPen) drawView.getPen()).setBitmap(bitmap);
                }
            }

            @Override
            public DrawBitmap getSelectedBitmap() {
                return drawView.getPen() instanceof BitmapPen ? ((BitmapPen) drawView.getPen()).getBitmap() : null;
            }
        }));

        RecyclerView penRecycler = view.findViewById(R.id.rv_pen_type);
        int penSpacing = DisplayUtils.dip(mActivity, 8.0f);
        penRecycler.addItemDecoration(new SpaceItemDecoration(penSpacing, true, false, penSpacing, penSpacing));
        penRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));


        penRecycler.setAdapter(drawPenAdapter = new DrawPenAdapter(mActivity, penList, new DrawPenAdapter.PenSelectListener() {
            @Override
            public void onPenSelected(DrawPen pen) {
                // Choosing a pen closes the picker, then shows either the bitmap list or the color
                // list, depending on what the new pen is painted with.
                onColorPickerEnd();
                // Bitmap pens pick a bitmap instead of a color
                if (pen instanceof BitmapPen) {
                    colorRecycler.setVisibility(View.GONE);
                    bitmapRecycler.setVisibility(View.VISIBLE);
                    BitmapPen bitmapPen = ((BitmapPen) pen);
                    // A bitmap pen with no bitmap yet gets the first bitmap from
                    // DrawBitmapManager, so that list must not be empty.
                    if (bitmapPen.getBitmap() == null) {
                        bitmapPen.setBitmap(bitmaps.get(0));
                    }
                } else {
                    colorRecycler.setVisibility(View.VISIBLE);
                    bitmapRecycler.setVisibility(View.GONE);
                }
                drawView.setPen(pen);
                // The chosen pen replaces the eraser directly, so the toggle is only cleared and
                // lastPen is not restored.
                if (btnEraser.isSelected()) {
                    btnEraser.setSelected(false);
                }
            }

            @Override
            public DrawPen getSelectedPen() {
                return drawView.getPen();
            }
        }));

        colorPickerView = view.findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorPickerChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any button press first closes the color picker and releases its snapshot.
        onColorPickerEnd();
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_undo) {
            // DrawStackManager returns the cache file path of the state to show. The DrawView
            // reloads from that path, so undo and redo never replay strokes.
            drawView.setCacheFilePath(DrawStackManager.getInstance().undoPath());
        } else if (id == R.id.btn_redo) {
            drawView.setCacheFilePath(DrawStackManager.getInstance().redoPath());
        } else if (id == R.id.btn_ok) {
            // With nothing to undo there are no edits, so OK simply leaves without building a
            // bitmap.
            if (!btnUndo.isEnabled()) {
                onBackPressed();
                return;
            }
            // Set before the save starts, so the later onBackPressed passes through onBack without
            // showing the exit dialog.
            agreeExit = true;
            mActivity.processing(true);
            // createSaveBitmap runs on the background executor while processing(true) shows the
            // busy state. The result is handed to the activity and the fragment closes on the UI
            // thread.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = drawView.createSaveBitmap();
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
        } else if (id == R.id.tv_adjust_type) {
            // The popup is built once, on the first tap, and reused for later taps.
            if (doodleAdjustTypePopup == null) {
                doodleAdjustTypePopup = new DoodleAdjustTypePopup(mActivity, new DoodleAdjustTypePopup.OnAdjustTypeListener() {
                    @Override
                    public void onTypeSelected() {
                        // Toggle between adjusting size and opacity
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
            // Tells the popup which mode is active so it can mark the current choice.
            doodleAdjustTypePopup.setText(
                    tvAdjustType.getText().equals(mActivity.getString(R.string.p_size)) ?
                            mActivity.getString(R.string.p_size)
                            : mActivity.getString(R.string.p_opacity));
            doodleAdjustTypePopup.show(v);
        } else if (id == R.id.btn_eraser) {
            // Turning the eraser on saves the current pen first. Turning it off puts that saved
            // pen back.
            if (!btnEraser.isSelected()) {
                lastPen = drawView.getPen();
                btnEraser.setSelected(true);
                drawView.setPen(eraserPen);
            } else {
                btnEraser.setSelected(false);
                drawView.setPen(lastPen);
            }
            // The eraser is not part of penList, so the pen list must redraw its check marks after
            // every toggle.
            drawPenAdapter.refreshAllChecks();
        }
    }

    @Override
    public void onColorPicker(int color) {
        // A color of 0 (fully transparent in Android's ARGB ints) is skipped, leaving the pen and
        // color unchanged.
        if (color != 0) {
            if (btnEraser.isSelected()) {
                btnEraser.setSelected(false);
                drawView.setPen(lastPen);
                drawPenAdapter.refreshAllChecks();
            }
            drawConfigure.setColor(color, true);
            colorPickerAdapter.refreshChecked();
        }
    }

    @Override
    public void onColorPickerEnd() {
        colorPickerView.setVisibility(View.GONE);
        colorPickerView.setCurrentBitmap(null);
    }

    public void onColorPickerStart() {
        colorPickerView.setVisibility(View.VISIBLE);
        // The picker samples colors from a snapshot of the DrawView taken when it opens. Strokes
        // drawn later are not in that snapshot until the picker is opened again.
        colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(drawView));
        colorPickerView.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // DrawStackManager is a singleton that outlives this view, so its undo and redo history is
        // cleared here. Otherwise a later session would start with stale entries.
        DrawStackManager.getInstance().clear();
    }

    @Override
    public void onProgressChanged(com.prisario.idphoto.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        // In size mode the progress goes into drawConfigure and the preview width follows it. A
        // bitmap pen uses the bitmap stroke width and any other pen uses the pen stroke width. In
        // opacity mode only the opacity progress is stored.
        tvProgressSize.setText(String.valueOf(progress));
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            drawConfigure.setSizeProgress(progress);
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapStrokeWidth() : drawConfigure.getPenStrokeWidth());
        } else {
            drawConfigure.setOpacityProgress(progress);
        }

    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        // The stack callback is posted through runOnUiThread before it touches the views. Each
        // button is fully opaque and enabled only when its count is above zero. For example,
        // undoCount 2 and redoCount 0 enable undo and leave redo dimmed at 0.4 alpha.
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

    @Override
    public void onStartTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
        // The stroke preview appears only while dragging in size mode, sized to the current stroke
        // width. Opacity drags show no preview.
        onColorPickerEnd();
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setPaintStrokeWidth(drawView.getPen() instanceof BitmapPen ? drawConfigure.getBitmapStrokeWidth() : drawConfigure.getPenStrokeWidth());
            penPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(com.prisario.idphoto.view.seekbar.SeekBar seekBar) {
        // Hides the preview shown in onStartTrackingTouch. In opacity mode it was never made
        // visible.
        if (tvAdjustType.getText().equals(mActivity.getString(R.string.p_size))) {
            penPreviewView.setVisibility(View.GONE);
        }
    }
}
