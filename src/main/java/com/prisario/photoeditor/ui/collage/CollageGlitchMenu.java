/*
 * Builds the collage's glitch menu, a horizontal list of glitch filters from ResourceUtils, and
 * drives the screen's glitch seek bar, which is found in the activity outside the menu view. A
 * pick, or the release of a drag, sends the current filter to the CollageView, which applies it to
 * the selected cell's photo or to every photo. show reloads the current glitch from the collage
 * each time the menu appears, and hide puts the seek bar away because it lives outside the menu.
 * Only GlitchFilter entries have a strength; for other entries the seek bar stays hidden.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import java.util.List;

import decoration.SpaceItemDecoration;
import glitch.GlitchFilter;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * Glitch effects for the selected cell's photo, or for every photo when no cell is selected.
 * Entry 0 is no glitch; the others have a strength set with the screen's glitch seek bar.
 */
public class CollageGlitchMenu extends BaseMenu implements View.OnClickListener {
    private final CollageActivity activity;
    private final CollageView collageView;
    private List<GpuFilter> glitchFilters;
    private GpuFilter currentFilter;
    private GlitchAdapter glitchAdapter;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;

    public CollageGlitchMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // The view is already inflated by the base constructor, so initView can find its children
        // here.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_glitch_menu;
    }

    @Override
    public int getHeight() {
        // The height is 152 dp, for example 456 px at density 3.
        return DisplayUtils.dp2px(activity, 152);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        // Loaded once; show falls back to the first entry of this list when the collage has no
        // glitch.
        glitchFilters = ResourceUtils.getGlitchFilters(activity);
        layoutSeekBar = activity.findViewById(R.id.layout_glitch_seekBar);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes are ignored while the current entry is not a GlitchFilter.
                if (currentFilter instanceof GlitchFilter) {
                    currentFilter.setIntensity(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The collage is updated only when the touch is released, not on every progress
                // step.
                collageView.setGlitchFilter(currentFilter);
            }
        });
        int space = DisplayUtils.dp2px(activity, 2);
        RecyclerView rvGlitch = view.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter filter) {
                currentFilter = filter;
                // Each pick starts at the glitch's default strength.
                if (currentFilter instanceof GlitchFilter) {
                    int strength = ((GlitchFilter) currentFilter).getDefaultProgress();
                    currentFilter.setIntensity(strength);
                    seekBarFilter.setProgress(strength);
                    tvProgress.setText(String.valueOf(strength));
                }
                // The pick is applied at once, and the seek bar then shows only if the picked
                // filter has a strength.
                collageView.setGlitchFilter(currentFilter);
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
    public void show() {
        CollagePhoto photo = collageView.getCurrentPhoto();
        GpuFilter filter = photo == null ? collageView.getGlitchFilter() : photo.getGlitchFilter();
        // A selected photo's glitch takes precedence over the collage-wide one, and null, meaning
        // no glitch set, is shown as entry 0.
        currentFilter = filter == null ? glitchFilters.get(0) : filter;
        // The list reads the current filter back through getSelected, so its checks are refreshed
        // after currentFilter changes.
        glitchAdapter.refreshChecks();
        if (currentFilter instanceof GlitchFilter) {
            tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            seekBarFilter.setProgress(currentFilter.getIntensity());
        }
        showSeekBarLayout(true);
    }

    @Override
    public void hide() {
        showSeekBarLayout(false);
    }

    @Override
    public void onClick(View v) {
        // back_btn is the only view given this listener, so any click asks the activity to hide
        // the menu.
        activity.hideMenu();
    }

    private void showSeekBarLayout(boolean show) {
        // The row shows only when asked and when the current filter is a GlitchFilter.
        layoutSeekBar.setVisibility(show && currentFilter instanceof GlitchFilter ? View.VISIBLE : View.GONE);
    }
}
