/*
 * Edits the freestyle border: a seek bar sets the border ratio and a horizontal color strip sets
 * the border color, with a none entry and a custom-picker entry. The adapter's callbacks read
 * state from the touch target captured in show when one exists, else from the FreeStyleView, while
 * every change is written through the FreeStyleView. show syncs the seek bar and scrolls the strip
 * to the current color, and setPickerColor takes a color from the custom picker. A border color of
 * 0 means no border, and the seek bar is enabled only for a non-zero color.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleTouchTarget;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class FreestyleBorderMenu extends BaseMenu implements SeekBarChangeListener {
    private FreestyleActivity activity;
    private CustomSeekBar borderSeekBar;
    private ColorNonePickerAdapter colorAdapter;
    private RecyclerView colorRecyclerView;
    /**
     * Touch target that was current when the menu was last shown; null means state is read from
     * freeStyleView.
     */
    private FreestyleTouchTarget currentLayout;
    private FreeStyleView freeStyleView;
    private CenterLayoutManager centerLayoutManager;

    public FreestyleBorderMenu(FreestyleActivity freestyleActivity, FreeStyleView freeStyleView2) {
        super(freestyleActivity);
        this.activity = freestyleActivity;
        this.freeStyleView = freeStyleView2;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(this.activity, 200.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_freestyle_border;
    }

    @Override
    public void initView() {
        ((ImageView) this.view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends any active color pick before hiding the menu.
                FreestyleBorderMenu.this.activity.onColorPickerEnd();
                FreestyleBorderMenu.this.activity.hideMenu();
            }
        });
        this.borderSeekBar = (CustomSeekBar) this.view.findViewById(R.id.seekBar_border);
        this.borderSeekBar.setOnSeekBarChangeListener(this);
        this.colorRecyclerView = (RecyclerView) this.view.findViewById(R.id.rv_color);
        int a = DisplayUtils.dp2px(this.activity, 16.0f);
        this.colorRecyclerView.setHasFixedSize(true);
        // No item spacing, with 16dp passed as the decoration's two extra values.
        this.colorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, a, a));
        // Orientation 0 is horizontal.
        this.centerLayoutManager = new CenterLayoutManager(this.activity, 0, false);
        this.colorRecyclerView.setLayoutManager(this.centerLayoutManager);
        this.colorAdapter = new ColorNonePickerAdapter(this.activity, new ColorNonePickerAdapter.PickerListener() {
            @Override
            public int getSelectedColor() {
                // Falls back to freeStyleView when no touch target was captured; the two checks
                // below use the same fallback.
                return FreestyleBorderMenu.this.currentLayout != null ? FreestyleBorderMenu.this.currentLayout.getBorderColor() : FreestyleBorderMenu.this.freeStyleView.getBorderColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return FreestyleBorderMenu.this.currentLayout != null ? FreestyleBorderMenu.this.currentLayout.isPickerBorderColor() : FreestyleBorderMenu.this.freeStyleView.isPickerBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return FreestyleBorderMenu.this.currentLayout != null ? FreestyleBorderMenu.this.currentLayout.getBorderColor() == 0 : FreestyleBorderMenu.this.freeStyleView.getBorderColor() == 0;
            }

            @Override
            public void onColorSelected(int i, int i2) {
                // Position 0 is the none entry: border color 0, which also disables the seek bar.
                if (i == 0) {
                    FreestyleBorderMenu.this.activity.onColorPickerEnd();
                    FreestyleBorderMenu.this.freeStyleView.setBorderColor(0, false);
                    FreestyleBorderMenu.this.borderSeekBar.setEnabled(false);
                } else if (i == 1) {
                    FreestyleBorderMenu.this.activity.onColorPickerStart();
                    return;
                } else {
                    FreestyleBorderMenu.this.activity.onColorPickerEnd();
                    // Any other position applies the palette color i2 and enables the seek bar
                    // again.
                    FreestyleBorderMenu.this.freeStyleView.setBorderColor(i2, false);
                    FreestyleBorderMenu.this.borderSeekBar.setEnabled(true);
                }
                // Redraws the check marks after a none or palette choice.
                FreestyleBorderMenu.this.colorAdapter.refreshChecked();
            }
        });
        this.colorRecyclerView.setAdapter(this.colorAdapter);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags change the ratio, so setProgress in show does not write back to the
        // view.
        if (z) {
            this.freeStyleView.setBorderRatio(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Takes a color from the custom picker; 0 disables the seek bar, and true is passed where
     * palette picks pass false.
     */
    public void setPickerColor(int i) {
        this.borderSeekBar.setEnabled(i != 0);
        this.freeStyleView.setBorderColor(i, true);
        this.colorAdapter.refreshChecked();
    }

    @Override
    public void show() {
        // Refreshes the touch target on every show, so the callbacks above follow whatever is
        // current at that time.
        this.currentLayout = this.freeStyleView.getCurrentLayout();
        CustomSeekBar customSeekBar = this.borderSeekBar;
        // z turns true only for a non-zero border color, so the seek bar is disabled when there is
        // no border.
        boolean z = false;
        if (this.currentLayout == null) {
            customSeekBar.setProgress(this.freeStyleView.getBorderRatio());
            CustomSeekBar customSeekBar2 = this.borderSeekBar;
            if (this.freeStyleView.getBorderColor() != 0) {
                z = true;
            }
            customSeekBar2.setEnabled(z);
        } else {
            customSeekBar.setProgress(this.currentLayout.getBorderRatio());
            CustomSeekBar customSeekBar3 = this.borderSeekBar;
            if (this.currentLayout.getBorderColor() != 0) {
                z = true;
            }
            customSeekBar3.setEnabled(z);
        }
        ColorNonePickerAdapter colorNonePickerAdapter = this.colorAdapter;
        FreestyleTouchTarget freestyleTouchTarget = this.currentLayout;
        // The strip position is found from the color together with the picker flag, both read from
        // the same source as the seek bar.
        final int positionOfColor = colorNonePickerAdapter.getPositionOfColor(freestyleTouchTarget == null ? this.freeStyleView.getBorderColor() : freestyleTouchTarget.getBorderColor(), this.currentLayout == null ? this.freeStyleView.isPickerBorderColor() : this.currentLayout.isPickerBorderColor());
        // Posted to the strip's message queue, so the scroll and check refresh run after show
        // returns.
        this.colorRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                FreestyleBorderMenu.this.centerLayoutManager.smoothScrollToPosition(FreestyleBorderMenu.this.colorRecyclerView, new RecyclerView.State(), positionOfColor);
                FreestyleBorderMenu.this.colorAdapter.refreshChecked();
            }
        });
    }
}
