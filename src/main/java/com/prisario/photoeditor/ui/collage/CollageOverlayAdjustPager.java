/*
 * Lets the user tune colour adjustments on the selected collage overlay sticker, using a
 * horizontal list of adjustment items and one shared seek bar. refreshData loads the items from
 * the sticker's existing AdjustFilter, or wraps default items in a new AdjustFilter when the
 * sticker has none. It must run first, because the seek bar handlers read adjustItems. Picking an
 * item points selectedIndex at it and loads its progress into the seek bar. Dragging writes the
 * progress back into that item and its label, and the filter is pushed to the sticker when the
 * drag ends or the value is reset.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import adjust.ColorTemperatureAdjustItem;
import adjust.HueAdjustItem;
import filter.AdjustFilter;
import gpufilter.GpuFilter;
import app.filter.AdjustValues;

public class CollageOverlayAdjustPager extends BasePager implements SeekBarChangeListener {
    private CollageActivity activity;
    private StickerView stickerView;

    private LinearLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private RecyclerView recyclerView;
    private TextView valueText;
    private CenterLayoutManager layoutManager;
    private List<GpuFilter> adjustItems;
    private AdjustFilter adjustFilter;
    private AdjustAdapter adapter;
    /**
     * Index into adjustItems of the item the seek bar edits. It starts at 0 and is kept across
     * refreshData calls, so reopening the pager for another sticker edits the same position.
     */
    private int selectedIndex;

    public CollageOverlayAdjustPager(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);

        // The seek bar row comes from the activity layout, not from mContentView, and is read by
        // child index: 0 resets, 1 is the FilterSeekBar and 2 is the value label. Reordering that
        // layout breaks these lookups and casts.
        seekBarLayout = activity.findViewById(R.id.layout_overlay_adjust_seekBar);
        // The first child resets the selected adjustment to its default value
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter gpuFilter = adjustItems.get(selectedIndex);
                // Comparing first skips re-applying the filter to the sticker when the value
                // already sits at its default.
                if (seekBar.getProgress() != AdjustValues.getDefaultProgress(gpuFilter)) {
                    seekBar.setProgress(AdjustValues.getDefaultProgress(gpuFilter));
                    stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), adjustFilter);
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
            public void onAdjustSelected(int position, GpuFilter adjustItem) {
                selectedIndex = position;
                int progress = AdjustValues.getProgress(adjustItem);
                boolean doubleOri = AdjustValues.isDoubleOri(adjustItem);
                seekBar.setDoubleOri(doubleOri);
                seekBar.setProgress(progress);
                // Hue and colour temperature show a colour gradient in the bar with type 1; every
                // other item uses type 0.
                if (adjustItem instanceof HueAdjustItem) {
                    seekBar.setGradientColor(seekBar.getHueColors());
                    seekBar.setType(1);
                } else if (adjustItem instanceof ColorTemperatureAdjustItem) {
                    seekBar.setGradientColor(seekBar.getColorTemperatureColors());
                    seekBar.setType(1);
                } else {
                    seekBar.setType(0);
                }

                // Posting defers the scroll until already queued UI work has run, and
                // selectedIndex is read only when the scroll runs.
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
            GpuFilter gpuFilter = adjustItems.get(selectedIndex);
            AdjustValues.setProgress(gpuFilter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean doubleOri = AdjustValues.isDoubleOri(gpuFilter);
            valueText.setText(AdjustValues.formatValue(progress, doubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pushes the filter to the sticker once per drag, when the finger lifts, rather than on
        // each progress step.
        stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), adjustFilter);
    }

    @Override
    public void refreshData() {
        // Expects a current bitmap sticker to exist.
        BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
        if (bitmapSticker.getAdjustFilter() == null) {
            // A sticker without an adjust filter gets default items wrapped in a new AdjustFilter,
            // which reaches the sticker only when setAdjustFilter runs after a drag or a reset.
            // The cast needs the returned list to be an ArrayList.
            adjustItems = ResourceUtils.getAdjustItems(activity);
            adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) adjustItems);
        } else {
            // Otherwise editing resumes on the sticker's own filter and its items.
            adjustFilter = (AdjustFilter) bitmapSticker.getAdjustFilter();
            adjustItems = adjustFilter.getFilters();
        }
        adapter.setData(adjustItems);
        // The seek bar is synced to the item at the kept selectedIndex, which must fall within the
        // new list.
        GpuFilter gpuFilter = adjustItems.get(selectedIndex);
        int progress = AdjustValues.getProgress(gpuFilter);
        boolean doubleOri = AdjustValues.isDoubleOri(gpuFilter);
        seekBar.setDoubleOri(doubleOri);
        seekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean show) {
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
