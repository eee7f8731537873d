/*
 * Edits the adjustment filter of the first sticker in a StickerView. A horizontal list of
 * GpuFilter adjust items chooses which one the shared seek bar controls, and the bar's progress is
 * stored into that item. The item list and AdjustFilter either come fresh from ResourceUtils or
 * are reused from the sticker's tag when one is set. Progress changes update the item and the
 * label right away, but the filter is applied to the sticker again only when the user lifts the
 * finger or taps reset. The seek bar row belongs to the overlay view rather than this pager's
 * layout, and showSeekBarLayout shows or hides it.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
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

import app.filter.AdjustValues;

import adjust.ColorTemperatureAdjustItem;
import adjust.HueAdjustItem;

import filter.AdjustFilter;
import gpufilter.GpuFilter;

public class AdjustPager extends BasePager implements SeekBarChangeListener {

    private PhotoEditorActivity activity;
    private TextView tvAdjustValue;
    private FilterSeekBar filterSeekBar;
    private RecyclerView recyclerAdjust;
    private List<GpuFilter> adjustItems;

    private CenterLayoutManager layoutManager;
    private AdjustAdapter adapter;

    private AdjustFilter adjustFilter;

    private View overlayView;
    private StickerView stickerView;

    /**
     * Index into adjustItems. It starts at 0 and refreshData does not reset it, so a reloaded list
     * must have more than selectedIndex items.
     */
    private int selectedIndex;
    private LinearLayout seekBarLayout;

    public AdjustPager(PhotoEditorActivity activity, View overlayView, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.overlayView = overlayView;
        this.stickerView = stickerView;
        // initView must run first, because refreshData uses adapter, tvAdjustValue and
        // filterSeekBar, which it creates.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_adjust_pager, null);

        seekBarLayout =  overlayView.findViewById(R.id.layout_overlay_adjust_seekBar);
        // Child 0 of the overlay row works as a reset for the selected item: it moves the bar to
        // that item's default progress.
        seekBarLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GpuFilter item = adjustItems.get(selectedIndex);
                int progress = AdjustValues.getDefaultProgress(item);
                // The filter is applied again only when the reset really changes the progress, so
                // tapping reset while already at the default does nothing.
                if (filterSeekBar.getProgress() != progress) {
                    filterSeekBar.setProgress(progress);
                    stickerView.setAdjustFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), adjustFilter);
                }
            }
        });
        // Children are taken by position, with 1 as the seek bar and 2 as the label, so the
        // overlay layout must keep that order.
        tvAdjustValue = (TextView) seekBarLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        recyclerAdjust = mContentView.findViewById(R.id.rv_adjust);
        recyclerAdjust.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerAdjust.setLayoutManager(layoutManager);
        adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustListener() {
            @Override
            public void onAdjustSelected(int position, GpuFilter item) {
                // selectedIndex is updated before setProgress, so a progress callback stores the
                // value into the newly selected item and not the previous one.
                selectedIndex = position;

                int progress = AdjustValues.getProgress(item);
                boolean isDoubleOri = AdjustValues.isDoubleOri(item);

                filterSeekBar.setDoubleOri(isDoubleOri);
                filterSeekBar.setProgress(progress);

                // type 1 draws a gradient track, type 0 a plain one
                if (item instanceof HueAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getHueColors());
                    filterSeekBar.setType(1);
                } else if (item instanceof ColorTemperatureAdjustItem) {
                    filterSeekBar.setGradientColor(filterSeekBar.getColorTemperatureColors());
                    filterSeekBar.setType(1);
                } else {
                    filterSeekBar.setType(0);
                }

                // Posting defers the scroll until after the current work on the list has finished.
                // The centering manager then scrolls the tapped item toward the middle.
                recyclerAdjust.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerAdjust, new RecyclerView.State(),
                                selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerAdjust.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Looking up the item, storing the progress and updating the label happen together under
        // the pager's own lock.
        synchronized(this) {
            GpuFilter item = adjustItems.get(selectedIndex);
            AdjustValues.setProgress(item, progress);
            // Only the selected cell is redrawn, so the list shows the new value for that item.
            adapter.notifyItemChanged(selectedIndex);
            boolean isDoubleOri = AdjustValues.isDoubleOri(item);
            tvAdjustValue.setText(AdjustValues.formatValue(progress, isDoubleOri));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter is applied once per drag, on release, instead of on every progress step.
        stickerView.setAdjustFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), adjustFilter);
    }

    @Override
    public void refreshData() {
        BitmapSticker sticker = (BitmapSticker) stickerView.getStickers().get(0);
        // A sticker with no tag gets a fresh list of adjust items and a new AdjustFilter. A tagged
        // sticker reuses its AdjustFilter and that filter's item list.
        if (sticker.getTag() == null){
            adjustItems = ResourceUtils.getAdjustItems(activity);
            adjustFilter = new AdjustFilter((ArrayList<GpuFilter>) adjustItems);
        }else {
            adjustFilter = (AdjustFilter) sticker.getTag();
            adjustItems = adjustFilter.getFilters();
        }
        adapter.setData(adjustItems);

        // The bar and label are synced to the item at the kept selectedIndex. With the initial 0
        // this is the first adjust item.
        GpuFilter item = adjustItems.get(selectedIndex);
        int progress = AdjustValues.getProgress(item);
        boolean isDoubleOri = AdjustValues.isDoubleOri(item);

        tvAdjustValue.setText(AdjustValues.formatValue(progress, isDoubleOri));
        filterSeekBar.setDoubleOri(isDoubleOri);
        filterSeekBar.setProgress(progress);
    }

    public void showSeekBarLayout(boolean value){
        seekBarLayout.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
