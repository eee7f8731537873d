/*
 * Shows a horizontal list of adjustment filters for the multi-photo screen and drives one value
 * seek bar that lives in the activity's layout rather than in this pager's view. Selecting an item
 * loads that item's stored progress into the bar and label. Dragging the bar writes progress back
 * into the selected GpuFilter. Only on release, or on reset, is the combined AdjustFilter passed
 * to the MultiFitConfigure listener and the activity's bitmap refreshed. `selectedIndex` links the
 * list, the seek bar and the stored values.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.util.List;

import app.filter.AdjustValues;
import photo.editor.background.eraser.R;

import adjust.ColorTemperatureAdjustItem;
import adjust.HueAdjustItem;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

public class MultiFitAdjustPager extends BasePager implements SeekBarChangeListener {
    private MultiFitConfigure adjustListener;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    private RecyclerView adjustList;
    private CenterLayoutManager centerLayoutManager;
    private AdjustAdapter adjustAdapter;
    private LinearLayout layoutSeekBar;
    private MultiFitActivity activity;
    /**
     * Indexes both adjustItems and the adapter. It starts at 0, so the constructor's refreshData
     * shows the first item.
     */
    private int selectedIndex;
    private List<GpuFilter> adjustItems;
    private AdjustFilter adjustItemList;

    public MultiFitAdjustPager(MultiFitActivity activity, MultiFitConfigure adjustListener) {
        super(activity);
        this.activity = activity;
        this.adjustListener = adjustListener;
        // initView must come before refreshData because refreshData writes to views that initView
        // looks up.
        this.adjustItems = ResourceUtils.getAdjustItems(activity);
        this.adjustItemList = new AdjustFilter(this.adjustItems);
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);
        // The seek-bar row is found in the activity, not in mContentView. Its children are used by
        // position: 0 is the reset control, 1 is the bar and 2 is the value label.
        layoutSeekBar = mActivity.findViewById(R.id.layout_adjust_seekBar);
        layoutSeekBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter adj = adjustItems.get(selectedIndex);
                // A reset happens only when the progress differs from the default. It applies
                // right away because it never passes through onStopTrackingTouch.
                if (filterSeekBar.getProgress() != AdjustValues.getDefaultProgress(adj)) {
                    filterSeekBar.setProgress(AdjustValues.getDefaultProgress(adj));
                    adjustListener.applyAdjustFilter(adjustItemList);
                    MultiFitAdjustPager.this.activity.refreshBitmap();
                }
            }
        });
        valueText = (TextView) layoutSeekBar.getChildAt(2);
        filterSeekBar = (FilterSeekBar) layoutSeekBar.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);
        adjustList = mContentView.findViewById(R.id.rv_adjust);
        adjustList.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        adjustList.setLayoutManager(centerLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, GpuFilter item) {
                selectedIndex = position;
                int progress = AdjustValues.getProgress(item);
                boolean doubleOri = AdjustValues.isDoubleOri(item);
                // Bidirectional mode is set before the progress so the value is placed on the
                // matching track.
                filterSeekBar.setDoubleOri(doubleOri);
                filterSeekBar.setProgress(progress);
                // type 1 draws a gradient track, type 0 the plain one
                if (item instanceof HueAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(1);
                } else {
                    filterSeekBar.setType(0);
                }
                // Scrolls to center the item after the current frame. It reads selectedIndex when
                // it runs.
                adjustList.post(new Runnable() {
                    @Override
                    public void run() {
                        centerLayoutManager.smoothScrollToPosition(adjustList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustAdapter.setData(adjustItems);
        adjustList.setAdapter(adjustAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores the progress in the selected item, redraws that row and updates the label on
        // every change without re-rendering the image.
        synchronized (MultiFitAdjustPager.this) {
            GpuFilter adj = adjustItems.get(selectedIndex);
            AdjustValues.setProgress(adj, progress);
            adjustAdapter.notifyItemChanged(selectedIndex);
            boolean doubleOri = AdjustValues.isDoubleOri(adj);
            valueText.setText(AdjustValues.formatValue(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter is applied and the bitmap refreshed only when the drag ends, not at each
        // step.
        adjustListener.applyAdjustFilter(adjustItemList);
        MultiFitAdjustPager.this.activity.refreshBitmap();
    }

    @Override
    public void refreshData() {
        // Reloads the selected item's stored progress into the label and the bar, for example
        // after the values change outside this pager.
        GpuFilter adj = adjustItems.get(selectedIndex);
        int progress = AdjustValues.getProgress(adj);
        boolean doubleOri = AdjustValues.isDoubleOri(adj);
        valueText.setText(AdjustValues.formatValue(progress, doubleOri));
        filterSeekBar.setDoubleOri(doubleOri);
        filterSeekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean visible) {
        layoutSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
