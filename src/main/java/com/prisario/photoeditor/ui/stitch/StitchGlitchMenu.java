/*
 * Offers a row of glitch effects for the stitch editor, with an intensity seek bar taken from the
 * activity's layout. The effects come from ResourceUtils.getGlitchFilters. Position 0 is treated
 * as the entry whose intensity is not reset, and only entries that are GlitchFilter instances get
 * intensity control. Selecting an item or releasing the seek bar hands currentFilter to
 * StitchView.setGlitchFilter. show() reloads currentFilter from the current photo, or from the
 * view when no photo is current, and falls back to the list's first entry.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DisplayUtils;

import decoration.SpaceItemDecoration;

import glitch.GlitchFilter;

import gpufilter.GpuFilter;

import java.util.List;

import photo.editor.background.eraser.R;

public class StitchGlitchMenu extends BaseMenu implements View.OnClickListener {
    private StitchActivity mActivity;
    private GlitchAdapter glitchAdapter;
    private StitchView stitchView;

    private GpuFilter currentFilter;
    private List<GpuFilter> gpuGlitchFilters;

    private RecyclerView rvGlitch;

    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;

    public StitchGlitchMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 152dp, converted to pixels for the current display.
        return DisplayUtils.dp2px(mActivity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_glitch_menu;
    }

    @Override
    public void hide() {
        // Hiding the menu only hides the shared seek bar row, which belongs to the activity and
        // would otherwise stay visible.
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        // Loaded before the adapter and show() use it; show() reads index 0, so an empty list
        // would throw IndexOutOfBoundsException.
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(mActivity);

        // Child 0 must be the FilterSeekBar and child 1 the TextView for the casts below to hold.
        layoutSeekBar = mActivity.findViewById(R.id.layout_glitch_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Entries that are not GlitchFilter ignore seek bar movement, and the label is
                // left unchanged.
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
                // The view is updated only when the drag ends, not on every progress step.
                stitchView.setGlitchFilter(currentFilter);
            }
        });

        int space = DisplayUtils.dp2px(mActivity, 2.0F);
        rvGlitch = view.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter glitchFilter) {
                currentFilter = glitchFilter;
                // Position 0 skips the intensity reset; any other position is cast to
                // GlitchFilter, so every entry after index 0 must be one.
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setIntensity(((GlitchFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((GlitchFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultProgress()));
                }
                stitchView.setGlitchFilter(currentFilter);
                // The seek bar row then appears only if the chosen entry is a GlitchFilter.
                showSeekBarLayout(true);
            }

            @Override
            public GpuFilter getSelected() {
                return currentFilter;
            }
        });
        rvGlitch.setAdapter(glitchAdapter);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            // The glitch stored on the photo takes precedence; with no photo, the view's own
            // glitch is used, and the first list entry covers a null in either case.
            currentFilter = stitchView.getGlitchFilter() != null ? stitchView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = photo.getGlitchFilter() != null ? photo.getGlitchFilter() : gpuGlitchFilters.get(0);
        }
        // The adapter re-reads the selection through getSelected, so currentFilter must be set
        // first.
        glitchAdapter.refreshChecks();
        // Entries that are not GlitchFilter leave the seek bar and label at their previous values,
        // but the row stays hidden for them.
        if (currentFilter instanceof GlitchFilter) {
            tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getIntensity()));
            seekBarFilter.setProgress(((GlitchFilter) currentFilter).getIntensity());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean visible) {
        // Visible only when requested and the current entry is a GlitchFilter; INVISIBLE keeps the
        // row's space.
        layoutSeekBar.setVisibility(visible && currentFilter instanceof GlitchFilter ? View.VISIBLE : View.INVISIBLE);
    }
}
