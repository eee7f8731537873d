/*
 * Adjustment panel for the photo editor: a horizontal list of the activity's adjust filters plus
 * one seek bar that edits whichever filter is selected. Selecting an item copies that filter's
 * progress, name and centring mode into the label and seek bar. Moving the bar writes the progress
 * back into the same filter, redraws its list row and asks the activity to re-render.
 * selectedIndex is the shared cursor between the list, the seek bar and the reset button; it
 * starts at 0, so the filter list must be non-empty when the pager is built.
 */
package com.prisario.idphoto.editor.pager;

import adjust.AdjustFilterBase;
import adjust.FilterUtils;
import adjust.SaturationFilter;
import adjust.TemperatureFilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.adapter.AdjustAdapter;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.OnSeekBarChangeListener;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePager;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import res.IdRes;
import res.LayoutRes;

public class EditorAdjustPager extends BasePager implements OnSeekBarChangeListener {

    public AdjustAdapter adapter;
    public RecyclerView recyclerView;
    public EditorIDPhotoActivity activity;
    public CenterLayoutManager layoutManager;
    public List<GPUImageFilter> filters;
    /**
     * Index into filters of the item the seek bar edits; the adapter reads it through
     * getSelectedIndex to draw the selection.
     */
    public int selectedIndex;
    public ImageView resetButton;
    public TextView valueView;
    public FilterSeekBar seekBar;
    public TextView nameView;

    public EditorAdjustPager(EditorIDPhotoActivity activity) {
        super(activity);
        this.activity = activity;
        filters = activity.getAdjustFilters();
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.pager_editor_adjust, null);
        nameView = mContentView.findViewById(IdRes.adjust_tv_name);
        recyclerView = mContentView.findViewById(IdRes.adjust_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This callback touches valueView and seekBar, which are assigned further down, so it
        // relies on no selection being delivered before initView finishes.
        adapter = new AdjustAdapter((BaseActivity) mActivity, new AdjustAdapter.OnAdjustItemListener() {

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onItemSelected(int position, GPUImageFilter filter) {
                selectedIndex = position;
                int progress = FilterUtils.getProgress(filter);
                // The same isDoubleOri flag goes to both the label formatter and the seek bar so
                // the two always agree.
                boolean isDoubleOri = FilterUtils.isDoubleOri(filter);
                valueView.setText(FilterUtils.formatProgress(progress, isDoubleOri));
                // Every adjust filter is cast to AdjustFilterBase. Any other GPUImageFilter type throws
                // ClassCastException here and in initView.
                nameView.setText(((AdjustFilterBase) filter).getName());
                seekBar.setDoubleOri(isDoubleOri);
                seekBar.setProgress(progress);
                // Saturation and temperature get a coloured gradient track and type 1; every other
                // filter falls back to type 0.
                if (filter instanceof SaturationFilter) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);

                } else if (filter instanceof TemperatureFilter) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }
                // The scroll is posted so it runs after the current layout pass, and it reads
                // selectedIndex at run time so it centres the latest selection.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItems((List) filters); // the list is typed as filters; its items are all AdjustFilterBase
        resetButton = mContentView.findViewById(IdRes.btn_reset);
        valueView = mContentView.findViewById(IdRes.tv_value);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPUImageFilter filter = filters.get(selectedIndex);
                // The default is applied only when it differs from the current progress, so reset
                // on an untouched filter makes no setProgress call at all.
                if (seekBar.getProgress() != FilterUtils.getDefaultProgress(filter)) {
                    seekBar.setProgress(FilterUtils.getDefaultProgress(filter));
                }
            }
        });
        seekBar = mContentView.findViewById(IdRes.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // selectedIndex is still 0 here, so the first filter is what the panel shows when it
        // opens.
        GPUImageFilter filter = filters.get(selectedIndex);
        int progress = FilterUtils.getProgress(filter);
        boolean isDoubleOri = FilterUtils.isDoubleOri(filter);
        nameView.setText(((AdjustFilterBase) filter).getName());
        valueView.setText(FilterUtils.formatProgress(progress, isDoubleOri));
        seekBar.setDoubleOri(isDoubleOri);
        seekBar.setProgress(progress);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // On each change: store the progress in the selected filter, redraw that row, update the
        // label, then ask the activity to re-apply the filters. fromUser is ignored, so
        // programmatic and dragged changes take the same path.
        synchronized (this) {
            GPUImageFilter filter = filters.get(selectedIndex);
            FilterUtils.setProgress(filter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = FilterUtils.isDoubleOri(filter);
            valueView.setText(FilterUtils.formatProgress(progress, isDoubleOri));
            activity.refreshFilter();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void notifyThemeChanged() {
        adapter.notifyThemeChanged();
    }
}
