/*
 * Menu for glitch effects on the freestyle editor. A horizontal list shows the filters from
 * ResourceUtils.getGlitchFilters. Picking one applies it through freeStyleView.setGlitchFilter,
 * and for GlitchFilter entries it resets the intensity to that filter's default. It also shows an
 * intensity seek bar, which belongs to the activity layout. show() loads the current glitch from
 * the selected photo or the whole view, falling back to the list's first entry. The adapter reads
 * the selection back through getSelected.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import glitch.GlitchFilter;
import gpufilter.GpuFilter;
import decoration.SpaceItemDecoration;

import java.util.List;

import photo.editor.background.eraser.R;

/**
 * 故障滤镜菜单
 */
public class FreestyleGlitchMenu extends BaseMenu implements View.OnClickListener {

    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private List<GpuFilter> gpuGlitchFilters;
    private GpuFilter currentFilter;
    private TextView tvProgress;
    private FreestyleActivity mActivity;
    private FreeStyleView freeStyleView;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;

    public FreestyleGlitchMenu(FreestyleActivity mActivity, FreeStyleView freeStyleView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed 152dp menu height, converted to pixels for this display.
        return DisplayUtils.dpToPx(mActivity, 152);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_glitch_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        // Loaded before the adapter is built; entry 0 also serves as the fallback in show.
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(mActivity);
        // The seek bar row lives in the activity layout: child 0 is the seek bar, child 1 the
        // progress label.
        layoutSeekBar = mActivity.findViewById(R.id.layout_glitch_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Entries that are not GlitchFilter have no intensity, so their progress changes
                // are ignored.
                if (!(currentFilter instanceof GlitchFilter))
                    return;
                ((GlitchFilter) currentFilter).setIntensity(progress);
                tvProgress.setText(String.valueOf(progress));

            }

            // The view is re-filtered only when the drag ends, not on every tick.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                freeStyleView.setGlitchFilter(currentFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        int space = DisplayUtils.dpToPx(mActivity, 2);
        rvGlitch = view.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter gpuFilter) {
                currentFilter = gpuFilter;
                // Position 0 skips the intensity reset, and every other position is cast to
                // GlitchFilter, so each entry after the first must be one.
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setIntensity(((GlitchFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((GlitchFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultProgress()));
                }
                // Applied before showSeekBarLayout, which decides visibility from the new
                // currentFilter.
                freeStyleView.setGlitchFilter(currentFilter);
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
        FreestylePhoto currentPageView = freeStyleView.getCurrentPhoto();
        if (currentPageView == null) {
            currentFilter = freeStyleView.getGlitchFilter() != null ? freeStyleView.getGlitchFilter() : gpuGlitchFilters.get(0);
        } else {
            currentFilter = currentPageView.getGlitchFilter() != null ? currentPageView.getGlitchFilter() : gpuGlitchFilters.get(0);
        }
        // Runs after currentFilter is set, so the adapter's getSelected already returns the new
        // selection.
        glitchAdapter.refreshChecks();
        // Only a GlitchFilter carries an intensity to copy into the bar and label.
        if (currentFilter instanceof GlitchFilter) {
            tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getIntensity()));
            seekBarFilter.setProgress(((GlitchFilter) currentFilter).getIntensity());
        }
        showSeekBarLayout(true);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * Hiding the menu only hides the seek bar row; the selection stays applied.
     */
    @Override
    public void hide() {
        showSeekBarLayout(false);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    /**
     * Shown only when requested and the current filter is a GlitchFilter.
     */
    public void showSeekBarLayout(boolean show) {
        //各别滤镜无强度调节
        layoutSeekBar.setVisibility(show && currentFilter instanceof GlitchFilter ? View.VISIBLE : View.GONE);
    }
}
