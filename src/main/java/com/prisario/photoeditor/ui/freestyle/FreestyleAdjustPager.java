/*
 * Pager that edits colour adjustments in a freestyle collage, for the current photo or for the
 * whole view when no photo is current. The GpuFilter items live in an AdjustFilter, and choosing
 * an item loads its progress into a seek bar in the activity's layout. Dragging writes progress
 * into that item live, and the whole AdjustFilter is pushed to FreeStyleView when the drag ends.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import app.filter.AdjustValues;
import photo.editor.background.eraser.R;

import adjust.ColorTemperatureAdjustItem;
import adjust.HueAdjustItem;
import filter.AdjustFilter;
import gpufilter.GpuFilter;

public class FreestyleAdjustPager extends BasePager implements SeekBarChangeListener {

    private FreeStyleView styleView;

    private FilterSeekBar seekBar;
    private TextView valueText;
    private LinearLayout seekBarLayout;
    private RecyclerView adjustList;
    /**
     * Index into filters shared by the adapter highlight, the seek bar and the reset button; it is
     * kept across refreshData, so a new filter list is read at the same position.
     */
    private int selectedIndex;

    private List<GpuFilter> filters;
    private AdjustFilter adjustFilter;

    private AdjustAdapter adapter;
    private CenterLayoutManager layoutManager;
    private FreestyleActivity activity;

    public FreestyleAdjustPager(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;

        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);

        // The seek bar row is looked up in the activity's layout, not in mContentView, and its
        // children are used by position: 0 is reset, 1 the seek bar, 2 the value text.
        seekBarLayout = (LinearLayout) mActivity.findViewById(R.id.layout_adjust_seekBar);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter f = filters.get(selectedIndex);
                // Reset only acts when progress differs from the item's default, and then applies
                // the filter to the view directly, since otherwise the view is only updated in
                // onStopTrackingTouch.
                if (seekBar.getProgress() != AdjustValues.getDefaultProgress(f)) {
                    seekBar.setProgress(AdjustValues.getDefaultProgress(f));
                    styleView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);

        adjustList = mContentView.findViewById(R.id.rv_adjust);
        adjustList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        adjustList.setLayoutManager(layoutManager);

        adapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, GpuFilter item) {
                selectedIndex = position;
                int progress = AdjustValues.getProgress(item);
                boolean isDoubleOri = AdjustValues.isDoubleOri(item);
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);
                // Hue and colour temperature get a gradient track with type 1; every other item
                // uses type 0.
                if (item instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // The scroll is posted so it runs after the current selection callback, bringing
                // the chosen item into view.
                adjustList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(adjustList, new RecyclerView.State(),
                                selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustList.setAdapter(adapter);
    }

    public void showSeekBarLayout(boolean isShow) {
        seekBarLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData() {
        FreestylePhoto currentPhoto = styleView.getCurrentPhoto();
        if (currentPhoto == null) {
            // Without a current photo the view's own AdjustFilter is edited; if it has none, a
            // fresh AdjustFilter is built from the default items and reaches the view only when a
            // drag ends or reset is used.
            if (styleView.getAdjustFilter() != null) {
                adjustFilter = styleView.getAdjustFilter();
                filters = adjustFilter.getFilters();
            } else {
                filters = ResourceUtils.getAdjustItems(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) filters);
            }
        } else {
            // With a current photo, that photo's adjustments are edited (its adjust filter, not
            // its colour filter).
            boolean hasFilter = currentPhoto.getAdjustFilter() != null;
            if (hasFilter) {
                adjustFilter = currentPhoto.getAdjustFilter();
                filters = adjustFilter.getFilters();
            } else {
                filters = ResourceUtils.getAdjustItems(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) filters);
            }
        }

        adapter.setData(filters);

        // The seek bar and value label are set from the item at the kept selectedIndex.
        GpuFilter gpuFilter = filters.get(selectedIndex);
        int progress = AdjustValues.getProgress(gpuFilter);
        boolean isDoubleOri = AdjustValues.isDoubleOri(gpuFilter);
        valueText.setText(AdjustValues.formatValue(progress, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each change writes progress into the selected item and redraws its list cell and the
        // value label; FreeStyleView is not touched here.
        synchronized (this) {
            GpuFilter ad = filters.get(selectedIndex);
            AdjustValues.setProgress(ad, progress);
            adapter.notifyItemChanged(selectedIndex);

            boolean isDoubleOri = AdjustValues.isDoubleOri(ad);
            valueText.setText(AdjustValues.formatValue(progress, isDoubleOri));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The whole AdjustFilter is pushed once the finger lifts, applying every item's value
        // together.
        styleView.setAdjustFilter(adjustFilter);
    }
}
