/*
 * Lets the user tune adjustment values such as hue and color temperature, either for the collage's
 * current photo or, when no photo is current, for the whole collage. refreshData chooses the
 * AdjustFilter to edit and its item list. A horizontal list of items sets selectedIndex and
 * reconfigures a shared FilterSeekBar. Dragging the bar writes progress into the selected item and
 * its label, and releasing the bar or tapping reset hands the filter to collageView. The
 * constructor runs initView before refreshData because refreshData needs the adapter, label and
 * seek bar that initView creates.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import java.util.List;

import photo.editor.background.eraser.R;

import adjust.ColorTemperatureAdjustItem;
import adjust.HueAdjustItem;
import filter.AdjustFilter;
import gpufilter.GpuFilter;
import app.filter.AdjustValues;

public class CollageAdjustPager extends BasePager implements SeekBarChangeListener {
    private CollageView collageView;
    private CollageActivity activity;
    private LinearLayout seekBarLayout;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    private RecyclerView recyclerView;
    /**
     * Index into adjustItems of the item the seek bar controls. It starts at 0 and refreshData
     * never resets it, so it must stay within the size of whichever list refreshData loads.
     */
    private int selectedIndex;
    private CenterLayoutManager layoutManager;
    private AdjustAdapter adapter;
    private List<GpuFilter> adjustItems;
    private AdjustFilter adjustFilter;

    public CollageAdjustPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = this.activity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);
        // The seek bar row is looked up in the activity's layout, not in mContentView, so
        // showSeekBarLayout toggles a view outside this pager.
        seekBarLayout = activity.findViewById(R.id.layout_adjust_seekBar);
        // The code relies on the row's child order: child 0 is the reset control, child 1 the
        // FilterSeekBar and child 2 the value label.
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter adjustItem = adjustItems.get(selectedIndex);
                // Reset happens only when the bar is off the item's default. The filter is
                // reapplied here because no touch release follows to reach onStopTrackingTouch.
                if (filterSeekBar.getProgress() != AdjustValues.getDefaultProgress(adjustItem)) {
                    filterSeekBar.setProgress(AdjustValues.getDefaultProgress(adjustItem));
                    collageView.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);
        recyclerView = mContentView.findViewById(R.id.rv_adjust);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, GpuFilter adjustItem) {
                // Reconfigures the shared bar for the chosen item: double-origin mode and progress
                // come from AdjustValues, then hue and color temperature get a gradient track with
                // type 1, and every other item gets type 0.
                selectedIndex = position;
                int adjustProgress = AdjustValues.getProgress(adjustItem);
                boolean showZero = AdjustValues.isDoubleOri(adjustItem);
                filterSeekBar.setDoubleOri(showZero);
                filterSeekBar.setProgress(adjustProgress);
                if (adjustItem instanceof HueAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(1);
                } else if (adjustItem instanceof ColorTemperatureAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(1);
                } else {
                    filterSeekBar.setType(0);
                }
                // Posting the scroll makes it run after the current click and layout pass, moving
                // the chosen item through CenterLayoutManager with a fresh RecyclerView.State.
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
        synchronized (this) {
            // Progress goes into the item at selectedIndex, its list row is redrawn and the label
            // is reformatted. The filter itself is not reapplied until the touch ends.
            GpuFilter adjustItem = adjustItems.get(selectedIndex);
            AdjustValues.setProgress(adjustItem, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean showZero = AdjustValues.isDoubleOri(adjustItem);
            valueText.setText(AdjustValues.formatValue(progress, showZero));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying the filter on release rather than on every progress change gives one
        // collageView update per drag.
        collageView.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        // The filter comes from the current photo if it has one; with no current photo it comes
        // from the collage view. In either case, when none exists yet, a new AdjustFilter is built
        // from ResourceUtils items.
        CollagePhoto currentPhoto = collageView.getCurrentPhoto();
        if (currentPhoto == null) {
            if (collageView.getAdjustFilter() != null) {
                adjustFilter = collageView.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            } else {
                adjustItems = ResourceUtils.getAdjustItems(activity);
                adjustFilter = new AdjustFilter(adjustItems);
            }
        } else {
            if (currentPhoto.getAdjustFilter() != null) {
                adjustFilter = (AdjustFilter) currentPhoto.getAdjustFilter();
                adjustItems = adjustFilter.getFilters();
            } else {
                adjustItems = ResourceUtils.getAdjustItems(activity);
                adjustFilter = new AdjustFilter(adjustItems);
            }
        }
        adapter.setData(adjustItems);
        // The label and bar are synced to the item at the kept selectedIndex.
        GpuFilter adjustItem = adjustItems.get(selectedIndex);
        int adjustProgress = AdjustValues.getProgress(adjustItem);
        boolean showZero = AdjustValues.isDoubleOri(adjustItem);
        valueText.setText(AdjustValues.formatValue(adjustProgress, showZero));
        filterSeekBar.setDoubleOri(showZero);
        filterSeekBar.setProgress(adjustProgress);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
