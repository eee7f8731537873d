/*
 * Runs the glitch overlay panel: a horizontal list of glitch filters, an intensity seek bar with
 * its label, and an OK button. The constructor loads the filters, wires the listeners, then
 * restores the selection from the first sticker in the StickerView, using its glitch filter or the
 * first list entry if it has none. Picking a list item and releasing the seek bar both apply
 * currentFilter to that first sticker through stickerView.setGlitchFilter, while dragging only
 * changes the filter's intensity and the label. currentFilter is shared by the seek bar listener
 * and the adapter callback, and the seek bar row is shown only while it is a GlitchFilter.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import glitch.GlitchFilter;
import gpufilter.GpuFilter;
import decoration.SpaceItemDecoration;

public class GlitchMenu implements View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private StickerView stickerView;

    private ViewGroup layoutGlitchMenu;
    private LinearLayout layoutSeekBar;
    private RecyclerView rvGlitch;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    // filter
    private List<GpuFilter> gpuGlitchFilters;
    private GlitchAdapter glitchAdapter;
    private GpuFilter currentFilter;

    public GlitchMenu(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        mActivity = activity;
        this.stickerView = stickerView;
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(activity);
        // Gives currentFilter a value before any listener below can read it; the end of the
        // constructor replaces it with the sticker's own filter.
        currentFilter = gpuGlitchFilters.get(0);

        layoutGlitchMenu = (ViewGroup) rootView.findViewById(R.id.layout_overlay_glitch_menu);
        // Returning true consumes every touch on the panel, so touches do not fall through to the
        // views underneath.
        layoutGlitchMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutGlitchMenu.findViewById(R.id.btn_glitch_ok).setOnClickListener(this);

        layoutSeekBar = rootView.findViewById(R.id.layout_overlay_glitch_seekBar);
        // The row's children are taken by index: child 0 must be the FilterSeekBar and child 1 the
        // progress label.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Filters that are not a GlitchFilter have no intensity, so seek bar movement is
                // ignored for them.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setIntensity(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sticker is re-rendered once, when the drag ends, not on every progress step;
                // it must be a BitmapSticker at index 0.
                stickerView.setGlitchFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
            }
        });

        // A 2dp gap converted to pixels for the current screen density.
        final int horizontalSpace = DisplayUtils.dp2px(activity, 2.0F);
        rvGlitch = (RecyclerView) rootView.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(horizontalSpace, true, false, horizontalSpace, horizontalSpace));
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter gpuImageFilter) {
                currentFilter = gpuImageFilter;
                // Position 0 is treated as the entry without an intensity; the casts below rely on
                // every other position holding a GlitchFilter.
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setIntensity(((GlitchFilter) currentFilter).getIntensity());
                    seekBarFilter.setProgress(((GlitchFilter) currentFilter).getIntensity());
                    tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getIntensity()));
                }
                stickerView.setGlitchFilter(activity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter);
                // Even when asked to show, the seek bar row stays hidden if the chosen filter is
                // not a GlitchFilter.
                showSeekBarLayout(true);
            }

            @Override
            public GpuFilter getSelected() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
        BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getStickers().get(0);
        // The sticker's existing glitch filter wins; with none, the first list entry becomes the
        // selection.
        currentFilter = bitmapSticker.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : bitmapSticker.getGlitchFilter();
        // Called after currentFilter is restored, so the list checks are refreshed against the
        // restored selection.
        glitchAdapter.refreshChecks();
        if (currentFilter instanceof GlitchFilter) {
            // On restore the label and seek bar use getSavedIntensity, while a new selection uses
            // getIntensity.
            tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getSavedIntensity()));
            seekBarFilter.setProgress(((GlitchFilter) currentFilter).getSavedIntensity());
        }
    }

    public boolean isShow() {
        // isShown is false when the panel or any ancestor is not visible, and the null check
        // covers a missing layout.
        return layoutGlitchMenu != null && layoutGlitchMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        // The OK button hands control to the activity's back handling.
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        layoutGlitchMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        showSeekBarLayout(show);
    }

    public void showSeekBarLayout(boolean show) {
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when it
        // toggles.
        layoutSeekBar.setVisibility((show && currentFilter instanceof GlitchFilter) ? View.VISIBLE : View.INVISIBLE);
    }

}
