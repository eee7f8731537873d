/*
 * Lets the user pick the mask color of the layer that the cutout edit view is currently editing,
 * using a horizontal row of swatches. The adapter reports taps to an anonymous listener. That
 * listener reads and writes the mask color on a RestoreLayer or EraseLayer and redraws the view,
 * and it ignores any other kind of current params. Position 0 sets the color to 0, position 1
 * hands control to the activity's picker flow, and any later position applies the tapped swatch's
 * color. A color chosen in the picker comes back through setPickerColor, and every applied change
 * then refreshes the adapter's checked state and calls the shadow menu's setNavigationEnabled.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class ShadowColorPager extends BasePager {

    private CutoutEditorActivity activity;
    private CutoutEditView editView;
    private CutoutShadowMenu shadowMenu;

    private RecyclerView colorRecycler;

    private ColorNonePickerAdapter colorAdapter;
    private int[] colors;

    public ShadowColorPager(CutoutEditorActivity activity, CutoutEditView editView,
                            CutoutShadowMenu menu) {
        super(activity);
        this.activity = activity;
        this.editView = editView;
        this.shadowMenu = menu;
        this.colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        // The order matters because initData calls colorAdapter, which exists only after initView
        // has built it.
        initView();
        initData();
    }

    private void initData() {
        // Syncing the list is this single call, so the listener methods below have to be able to
        // answer from the current layer when the adapter asks.
        colorAdapter.refreshChecked();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(
                R.layout.layout_cutout_shadow_color_pager, null);
        colorRecycler = mContentView.findViewById(R.id.rv_color);
        // The 4dp gap is converted to pixels once and used for both spacing arguments of the
        // decoration.
        int spacing = DisplayUtils.dpToPx(activity, 4.0f);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorNonePickerAdapter(activity, 1, 1, new ColorNonePickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // position 0 clears the color, position 1 opens the color picker
                if (position == 0) {
                    // Any picker session opened by position 1 is ended before the color is
                    // cleared.
                    activity.onColorPickerEnd();
                    // Writing 0 makes isNoneSelected return true for a supported layer, which is
                    // what selects the none swatch. The false flag is the swatch path, while
                    // setPickerColor passes true.
                    if (editView.getCurrentParams() instanceof RestoreLayer) {
                        ((RestoreLayer) editView.getCurrentParams()).setMaskColor(0, false);
                        editView.invalidate();
                    } else if (editView.getCurrentParams() instanceof EraseLayer) {
                        ((EraseLayer) editView.getCurrentParams()).setMaskColor(0, false);
                        editView.invalidate();
                    }
                } else if (position == 1) {
                    activity.onColorPickerStart();
                    // Returning here skips refreshChecked and setNavigationEnabled, because no
                    // color changes until the picker result arrives through setPickerColor.
                    return;
                } else {
                    activity.onColorPickerEnd();
                    // The tapped swatch's own color becomes the layer's mask color, with the same
                    // false flag used by the clear path.
                    if (editView.getCurrentParams() instanceof RestoreLayer) {
                        ((RestoreLayer) editView.getCurrentParams()).setMaskColor(color, false);
                        editView.invalidate();
                    } else if (editView.getCurrentParams() instanceof EraseLayer) {
                        ((EraseLayer) editView.getCurrentParams()).setMaskColor(color, false);
                        editView.invalidate();
                    }
                }
                colorAdapter.refreshChecked();
                shadowMenu.setNavigationEnabled();
            }

            @Override
            public int getSelectedColor() {
                // For a supported layer this returns the stored mask color. Otherwise it falls
                // back to 0, the same value the clear path writes.
                if (editView.getCurrentParams() instanceof RestoreLayer) {
                    return ((RestoreLayer) editView.getCurrentParams()).getMaskColor();
                } else if (editView.getCurrentParams() instanceof EraseLayer) {
                    return ((EraseLayer) editView.getCurrentParams()).getMaskColor();
                }
                return 0;
            }

            @Override
            public boolean isCustomColorSelected() {
                // The custom state is read from the layer's isEraseMode flag, not worked out from
                // the color value.
                if (editView.getCurrentParams() instanceof RestoreLayer) {
                    return ((RestoreLayer) editView.getCurrentParams()).isEraseMode();
                } else if (editView.getCurrentParams() instanceof EraseLayer) {
                    return ((EraseLayer) editView.getCurrentParams()).isEraseMode();
                }
                return false;
            }

            @Override
            public boolean isNoneSelected() {
                // A supported layer with mask color 0 counts as none. With no supported layer this
                // returns false, even though getSelectedColor returns 0 in that case.
                if (editView.getCurrentParams() instanceof RestoreLayer) {
                    return ((RestoreLayer) editView.getCurrentParams()).getMaskColor() == 0;
                } else if (editView.getCurrentParams() instanceof EraseLayer) {
                    return ((EraseLayer) editView.getCurrentParams()).getMaskColor() == 0;
                }
                return false;
            }
        });
        colorRecycler.setAdapter(colorAdapter);

    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void refreshData() {
        // Refreshing only re-syncs the adapter's checked state; the mask color itself is not read
        // again here.
        initData();
    }

    /**
     * Takes the color chosen in the picker and applies it to the current layer with the true flag,
     * then performs the same refresh and navigation steps as a swatch tap.
     */
    public void setPickerColor(int pickColor) {
        if (editView.getCurrentParams() instanceof RestoreLayer) {
            ((RestoreLayer) editView.getCurrentParams()).setMaskColor(pickColor, true);
            editView.invalidate();
        } else if (editView.getCurrentParams() instanceof EraseLayer) {
            ((EraseLayer) editView.getCurrentParams()).setMaskColor(pickColor, true);
            editView.invalidate();
        }
        colorAdapter.refreshChecked();
        shadowMenu.setNavigationEnabled();
    }
}
