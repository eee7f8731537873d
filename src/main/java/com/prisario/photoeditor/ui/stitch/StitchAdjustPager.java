/*
 * Edits brightness-style adjustment values, either for the whole stitch or for the photo currently
 * selected in `StitchView`. `refreshData()` picks the target: the current photo's adjust filter,
 * or otherwise the view's global one. When the chosen target has none, it builds a fresh filter
 * from the resource defaults. Moving the slider writes the value into the selected item at once.
 * The filter is only handed to `stitchView` when the touch is released or reset is tapped. The
 * constructor must run `initView()` before `refreshData()`, because the latter uses the adapter,
 * slider and value text.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import adjust.HueAdjustItem;
import adjust.ColorTemperatureAdjustItem;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

import app.filter.AdjustValues;

public class StitchAdjustPager extends BasePager implements SeekBarChangeListener {

    private LinearLayout seekBarLayout;

    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    private AdjustAdapter adapter;
    private FilterSeekBar seekBar;
    private TextView valueText;

    /**
     * An index into `adjustItems`. It is kept across `refreshData()`, so it must also be a valid
     * index into each newly chosen list.
     */
    private int selectedIndex = 0;
    private List<GpuFilter> adjustItems;
    private AdjustFilter adjustFilter;

    private StitchActivity activity;

    private StitchView stitchView;

    public StitchAdjustPager(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);
        // The slider row is looked up in the activity's layout, not in this pager's content. Its
        // children are found by position: 0 is reset, 1 is the slider, 2 is the value text.
        // Reordering that layout breaks these lookups.
        seekBarLayout = (LinearLayout) activity.findViewById(R.id.layout_adjust_seekBar);
        View resetText = seekBarLayout.getChildAt(0);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter item = adjustItems.get(selectedIndex);
                // Resets only when the value differs from the item's default. The filter is pushed
                // explicitly here because no touch release follows a tap on reset.
                if (seekBar.getProgress() != AdjustValues.getDefaultProgress(item)) {
                    seekBar.setProgress(AdjustValues.getDefaultProgress(item));
                    stitchView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);

        recyclerView = mContentView.findViewById(R.id.rv_adjust);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, GpuFilter item) {
                selectedIndex = position;
                // Loads the newly selected item's stored value into the slider, switching to a
                // double-sided (centred-origin) slider where the item needs one.
                int value = AdjustValues.getProgress(item);
                boolean isDoubleOri = AdjustValues.isDoubleOri(item);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(value);
                // Hue and colour temperature get a gradient track (type 1); every other item uses
                // the plain track (type 0).
                if (item instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posting defers the scroll until after the current layout pass, so the picked
                // item can be centred. It is given a blank `RecyclerView.State`.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (StitchAdjustPager.this) {
            GpuFilter item = adjustItems.get(selectedIndex);
            AdjustValues.setProgress(item, progress);
            // Redraws the selected item so the value shown in the list matches the slider.
            adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = AdjustValues.isDoubleOri(item);
            String formatVal = AdjustValues.formatValue(progress, isDoubleOri);
            valueText.setText(formatVal);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pushing only on release avoids re-applying the filter on every progress step while
        // dragging.
        stitchView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        StitchPhoto stitchPhoto = stitchView.getCurrentPhoto();
        // With no current photo, the global filter is edited; otherwise the selected photo's own
        // filter is.
        if (stitchPhoto == null) {//全局滤镜
            if (stitchView.getAdjustFilter() != null) {
                adjustFilter = stitchView.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            } else {
                adjustItems = ResourceUtils.getAdjustItems(activity);
                adjustFilter = new AdjustFilter(adjustItems);
            }
        } else {//单图滤镜
            if (stitchPhoto.getAdjustFilter() != null) {
                // Assumes any filter stored on a photo is an `AdjustFilter`.
                adjustFilter = (AdjustFilter) stitchPhoto.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            } else {
                adjustItems = ResourceUtils.getAdjustItems(activity);
                // A newly built filter takes its items from the resource defaults and reaches
                // `stitchView` only through `setAdjustFilter` on release or reset.
                adjustFilter = new AdjustFilter(adjustItems);
            }
        }
        adapter.setData(adjustItems);
        // Syncs the value text and slider to the selected item of the newly chosen list.
        GpuFilter item = adjustItems.get(selectedIndex);
        int value = AdjustValues.getProgress(item);
        boolean isDoubleOri = AdjustValues.isDoubleOri(item);
        String formatVal = AdjustValues.formatValue(value, isDoubleOri);
        valueText.setText(formatVal);
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(value);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
