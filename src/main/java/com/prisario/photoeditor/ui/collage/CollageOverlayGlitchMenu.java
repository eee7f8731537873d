/*
 * Drives the glitch-effect panel for the current collage sticker: a horizontal list of glitch
 * filters from ResourceUtils, an OK button and an intensity seek bar, all found in the activity
 * layout. Picking an item, or releasing the seek bar, applies the filter with
 * stickerView.setGlitchFilter. Entry 0 of the list is the fallback when a sticker has no glitch
 * filter, and picking it skips the intensity reset. The seek bar row is visible only while
 * currentFilter is a GlitchFilter. show(true) reloads currentFilter from the sticker each time the
 * panel opens.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DisplayUtils;

import java.util.List;

import decoration.SpaceItemDecoration;
import glitch.GlitchFilter;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

public class CollageOverlayGlitchMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private ViewGroup layoutGlitchMenu;
    private StickerView stickerView;
    private GpuFilter currentFilter;
    private List<GpuFilter> gpuGlitchFilters;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;

    public CollageOverlayGlitchMenu(CollageActivity activity, StickerView stickerView) {
        this.mActivity = activity;
        this.stickerView = stickerView;
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(activity);
        // Starts on the first glitch filter, so the list must not be empty or get(0) throws.
        currentFilter = gpuGlitchFilters.get(0);
        layoutGlitchMenu = activity.findViewById(R.id.layout_overlay_glitch_menu);
        // Consuming every touch keeps taps on the panel from reaching the views beneath it.
        layoutGlitchMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // OK goes through the activity's onBackPressed instead of hiding the panel directly.
        layoutGlitchMenu.findViewById(R.id.btn_glitch_ok).setOnClickListener(this);

        layoutSeekBar = activity.findViewById(R.id.layout_overlay_glitch_seekBar);
        // Child 0 must be the seek bar and child 1 the value label for these casts to hold.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Other filter types ignore the bar and leave the label as is; fromUser isn't
                // checked, so programmatic setProgress calls also write intensity.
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
                // The sticker is re-rendered once on release, not per progress step.
                stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
            }
        });

        int itemHorizontalSpace = DisplayUtils.dipToPx(mActivity, 2);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(itemHorizontalSpace, true, false, itemHorizontalSpace, itemHorizontalSpace);
        rvGlitch = activity.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(spaceItemDecoration);
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter glitchFilter) {
                currentFilter = glitchFilter;
                // Position 0 keeps its state; any other pick resets intensity, bar and label to
                // the filter's default, so every non-zero entry must be a GlitchFilter for the
                // casts.
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setIntensity(((GlitchFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((GlitchFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultProgress()));
                }
                stickerView.setGlitchFilter(activity, stickerView.getCurrentBitmapSticker(), currentFilter);
                showSeekBarLayout(true);
            }

            @Override
            public GpuFilter getSelected() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
    }

    public boolean isShow() {
        // Null-safe, and View.isShown also needs every ancestor visible.
        return layoutGlitchMenu != null && layoutGlitchMenu.isShown();
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }

    public void show(boolean showFlag) {
        if (showFlag) {
            layoutGlitchMenu.setVisibility(View.VISIBLE);
            BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
            // A sticker without a glitch filter shows entry 0 as selected.
            currentFilter = sticker.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : sticker.getGlitchFilter();
            // The adapter reads the new selection back through getSelected.
            glitchAdapter.refreshChecks();

            // Bar and label are synced to the stored intensity only for a real GlitchFilter.
            if (currentFilter instanceof GlitchFilter) {
                tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getIntensity()));
                seekBarFilter.setProgress(((GlitchFilter) currentFilter).getIntensity());
            }

        } else {
            // GONE also frees the panel's layout space.
            layoutGlitchMenu.setVisibility(View.GONE);
        }
        // The seek bar row follows the panel, subject to the filter-type check below.
        showSeekBarLayout(showFlag);
    }

    public void showSeekBarLayout(boolean showFlag) {
        // INVISIBLE keeps the row's space reserved when hidden.
        if (showFlag && currentFilter instanceof GlitchFilter) {
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }

}
