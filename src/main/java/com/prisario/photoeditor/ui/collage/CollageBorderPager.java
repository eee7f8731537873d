/*
 * Border controls for the collage: a seek bar for the border ratio and a horizontal color list.
 * Color position 0 means no border and stores color 0, which disables the seek bar. Position 1
 * asks the activity to start a custom color picker and returns without changing anything. Any
 * other position applies its color and enables the bar. A picked custom color comes back through
 * setPickerColor. The adapter's selection queries are answered from collageView's current border
 * color and picker flag, so this pager keeps no selection state of its own.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.ColorNonePickerAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import decoration.SpaceItemDecoration;

import photo.editor.background.eraser.R;

public class CollageBorderPager extends BasePager implements SeekBarChangeListener {
    private RecyclerView colorRecycler;
    private CustomSeekBar borderSeekBar;
    private CollageActivity collageActivity;
    private CollageView collageView;
    private ColorNonePickerAdapter colorAdapter;

    public CollageBorderPager(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        this.collageActivity = collageActivity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = collageActivity.getLayoutInflater().inflate(R.layout.layout_collage_border_pager, null);
        borderSeekBar = mContentView.findViewById(R.id.seekBar_border);
        // The bar starts from the view's current ratio. Color 0 stands for no border, so in that
        // case the bar is disabled.
        borderSeekBar.setProgress(collageView.getBorderRatio());
        borderSeekBar.setEnabled(collageView.getBorderColor() != 0);
        // The listener is attached only after the initial setProgress, so that call cannot write
        // the ratio back into collageView through onProgressChanged.
        borderSeekBar.setOnSeekBarChangeListener(this);
        colorRecycler = mContentView.findViewById(R.id.rv_color);
        int padding = DisplayUtils.dp2px(collageActivity, 16);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, padding, padding));
        LinearLayoutManager layoutManager = new LinearLayoutManager(collageActivity, RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorAdapter = new ColorNonePickerAdapter(collageActivity, new ColorNonePickerAdapter.PickerListener() {
            @Override
            public void onColorSelected(int position, int color) {
                if (position == 0) {
                    collageActivity.onColorPickerEnd();
                    // The second argument is false on the list paths and true in setPickerColor,
                    // the path fed by the custom picker; isCustomColorSelected reads the matching
                    // flag through isPickerBorderColor.
                    collageView.setBorderColor(0, false);
                    borderSeekBar.setEnabled(false);
                } else if (position == 1) {
                    collageActivity.onColorPickerStart();
                    // The early return skips refreshChecked, because nothing is stored until the
                    // picker result arrives in setPickerColor.
                    return;
                } else {
                    collageActivity.onColorPickerEnd();
                    collageView.setBorderColor(color, false);
                    borderSeekBar.setEnabled(true);
                }
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                return collageView.getBorderColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return collageView.isPickerBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return collageView.getBorderColor() == 0;
            }
        });
        colorRecycler.setAdapter(colorAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is applied, with no fromUser check, unlike the margin pager.
        collageView.setBorderRatio(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Receives the custom picker's color. A color of 0 disables the bar in the same way as the
     * "none" entry.
     */
    public void setPickerColor(int color) {
        borderSeekBar.setEnabled(color != 0);
        collageView.setBorderColor(color, true);
        colorAdapter.refreshChecked();
    }

}
