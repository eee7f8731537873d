package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import app.filter.AdjustValues;
import adjust.HueAdjustItem;
import adjust.ColorTemperatureAdjustItem;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

/**
 * Pager for adjustment filters. The seek bar edits the selected filter's progress, and the
 * template is updated when a drag ends or on reset.
 */
public class TemplateAdjustPager extends BasePager implements SeekBarChangeListener {

    private TemplateActivity activity;
    private FilterSeekBar seekBar;
    private LinearLayout seekBarLayout;
    private RecyclerView adjustRecyclerView;
    private AdjustAdapter adjustAdapter;
    private TextView valueText;
    private int selectedIndex;
    private List<GpuFilter> filterItems;
    private AdjustFilter adjustFilter;

    private CenterLayoutManager centerLayoutManager;

    private TemplateViewGroup templateViewGroup;

    public TemplateAdjustPager(TemplateActivity activity, TemplateViewGroup view) {
        super(activity);
        this.activity = activity;
        this.templateViewGroup = view;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);
        // The seek bar row is found in the activity, not in this pager's inflated content. Its
        // children are taken by index: 0 is reset, 1 the seek bar and 2 the value text, so their
        // order in the layout matters.
        seekBarLayout = mActivity.findViewById(R.id.layout_adjust_seekBar);
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter filter = filterItems.get(selectedIndex);
                // Reset only acts when the progress differs from the default. The filter is pushed
                // here directly because no touch is tracked for this reset.
                if (seekBar.getProgress() != AdjustValues.getDefaultProgress(filter)) {
                    seekBar.setProgress(AdjustValues.getDefaultProgress(filter));
                    templateViewGroup.setAdjustFilter(adjustFilter);
                }
            }
        });
        valueText = (TextView) seekBarLayout.getChildAt(2);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        adjustRecyclerView = mContentView.findViewById(R.id.rv_adjust);
        adjustRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        adjustRecyclerView.setLayoutManager(centerLayoutManager);
        adjustAdapter = new AdjustAdapter(mActivity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int groupPosition, GpuFilter filter) {
                selectedIndex = groupPosition;
                int value = AdjustValues.getProgress(filter);
                boolean oriDouble = AdjustValues.isDoubleOri(filter);
                seekBar.setDoubleOri(oriDouble);
                seekBar.setProgress(value);
                // Hue and colour temperature use a gradient track (type 1). All other filters use
                // type 0.
                if (filter instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (filter instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // Posted so that scrolling runs after pending layout. selectedIndex is read when
                // the post runs.
                adjustRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        centerLayoutManager.smoothScrollToPosition(adjustRecyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        adjustRecyclerView.setAdapter(adjustAdapter);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step updates the stored value, its cell and the label. The template itself only
        // redraws in onStopTrackingTouch.
        synchronized (TemplateAdjustPager.this) {
            GpuFilter item = filterItems.get(selectedIndex);
            AdjustValues.setProgress(item, progress);
            adjustAdapter.notifyItemChanged(selectedIndex);
            boolean oriDouble = AdjustValues.isDoubleOri(item);
            valueText.setText(AdjustValues.formatValue(progress, oriDouble));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        templateViewGroup.setAdjustFilter(adjustFilter);
    }

    @Override
    public void refreshData() {
        // The filter comes from the current photo when one is selected, and otherwise from the
        // template view. Without an existing one, a fresh list from resources is wrapped. A new
        // filter reaches the view only through setAdjustFilter.
        TemplatePhoto currentPhoto = templateViewGroup.getCurrentPhoto();
        if (currentPhoto == null) {
            if (templateViewGroup.getAdjustFilter() != null) {
                adjustFilter = templateViewGroup.getAdjustFilter();
                filterItems = adjustFilter.F();
            } else {
                filterItems = ResourceUtils.getAdjustFilters(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) filterItems);
            }
        } else {
            if (currentPhoto.getAdjustFilter() != null) {
                adjustFilter = (AdjustFilter) currentPhoto.getAdjustFilter();
                filterItems = adjustFilter.F();
            } else {
                filterItems = ResourceUtils.getAdjustFilters(mActivity);
                adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) filterItems);
            }
        }
        adjustAdapter.setData(filterItems);
        // selectedIndex is kept across refreshes, so it must stay within the new list's size.
        GpuFilter item = filterItems.get(selectedIndex);
        int value = AdjustValues.getProgress(item);
        boolean oriDouble = AdjustValues.isDoubleOri(item);
        valueText.setText(AdjustValues.formatValue(value, oriDouble));
        seekBar.setDoubleOri(oriDouble);
        seekBar.setProgress(value);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
