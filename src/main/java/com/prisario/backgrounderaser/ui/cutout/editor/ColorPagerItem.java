/*
 * Shows shadow colors in a horizontal row and keeps the checked cell in step with the current
 * layer. Taps on a preset or "none" cell write the color straight to the layer inside a
 * shadow-menu operation. A tap on the picker cell hands over to the activity, and the picked color
 * comes back through setPickerColor. The adapter asks the listener callbacks for the checked
 * state, so refreshChecked redraws from the layer's values rather than from a stored index.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.base.PagerItem;

import params.BitmapParams;
import photo.editor.background.eraser.R;

/**
 * Shadow color page: "none", the on-screen picker, then the preset colors. A picked color is
 * written to the current image or sticker layer.
 */
public class ColorPagerItem extends PagerItem {

    private final CutoutEditorActivity activity;
    private final CutoutEditView editView;
    private final CutoutShadowMenu shadowMenu;
    private ColorNonePickerAdapter colorAdapter;
    private RecyclerView colorRecycler;

    public ColorPagerItem(CutoutEditorActivity activity, CutoutEditView editView, CutoutShadowMenu menu) {
        super(activity);
        this.activity = activity;
        this.editView = editView;
        this.shadowMenu = menu;
        initView();
        refreshData();
    }

    private BitmapParams currentLayer() {
        // Null when nothing is selected or the current item is not a bitmap layer; every caller
        // then skips the write and reports no color.
        return editView.getCurrentParams() instanceof BitmapParams ? (BitmapParams) editView.getCurrentParams() : null;
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_cutout_shadow_color_pager, null);
        colorRecycler = mContentView.findViewById(R.id.rv_color);
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorNonePickerAdapter(activity, 1, 1, new ColorNonePickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 clears the shadow, position 1 opens the picker whose result comes
                // back through setPickerColor.
                if (position == 1) {
                    activity.onColorPickerStart();
                    return;
                }
                // Tapping any cell other than the picker first ends picker mode in the activity,
                // before the color is applied.
                activity.onColorPickerEnd();
                BitmapParams layer = currentLayer();
                if (layer != null) {
                    shadowMenu.onOperationStart();
                    // Cell 0 stores color 0, which isNoneSelected reads back as no shadow. The
                    // false flag marks a color that did not come from the picker;
                    // isCustomColorSelected reads that flag back through isShadowColorPicked.
                    layer.setShadowColor(position == 0 ? 0 : color, false);
                    shadowMenu.onOperationEnd();
                    editView.invalidate();
                }
                // The checked cell and the menu's navigation are refreshed even when there was no
                // layer to change.
                colorAdapter.refreshChecked();
                shadowMenu.setNavigationEnabled();
            }

            @Override
            public int getSelectedColor() {
                BitmapParams layer = currentLayer();
                return layer == null ? 0 : layer.getShadowColor();
            }

            @Override
            public boolean isNoneSelected() {
                BitmapParams layer = currentLayer();
                return layer != null && layer.getShadowColor() == 0;
            }

            @Override
            public boolean isCustomColorSelected() {
                BitmapParams layer = currentLayer();
                return layer != null && layer.isShadowColorPicked();
            }
        });
        colorRecycler.setAdapter(colorAdapter);
    }

    @Override
    public void refreshData() {
        colorAdapter.refreshChecked();
    }

    /**
     * Shows the layer's shadow color as the checked cell and scrolls to it.
     */
    public void updateColor(int color, boolean picked) {
        colorAdapter.refreshChecked();
        // Color 0 always maps to the "none" cell. Other colors are looked up, and a negative
        // result means no cell matches, so no scroll happens.
        int position = color == 0 ? 0 : colorAdapter.getPositionOfColor(color, picked);
        if (position >= 0) {
            // 120 dp converted to pixels for the screen density, so the checked cell lands that
            // far in from the row's start instead of at its edge.
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
            ((LinearLayoutManager) colorRecycler.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * A color from the on-screen picker.
     */
    public void setPickerColor(int color) {
        BitmapParams layer = currentLayer();
        if (layer != null) {
            // Passes true here and false from the preset cells, so the adapter can check the
            // picker cell for this color.
            layer.setShadowColor(color, true);
            editView.invalidate();
        }
        colorAdapter.refreshChecked();
        shadowMenu.setNavigationEnabled();
    }
}
