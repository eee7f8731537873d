package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DisplayUtils;

import glitch.GlitchFilter;

import java.util.List;

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;

import decoration.SpaceItemDecoration;

/**
 * Bottom menu that picks a glitch effect for the current photo, or for the whole template when no
 * photo is current. Swapping photos is disabled while it is shown.
 */
public class TemplateGlitchMenu extends BaseMenu implements View.OnClickListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup templateViewGroup;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private RecyclerView rvGlitch;
    private GlitchAdapter glitchAdapter;
    private List<GpuFilter> gpuGlitchFilters;
    private GpuFilter currentFilter;

    public TemplateGlitchMenu(TemplateActivity mActivity, TemplateViewGroup viewGroup) {
        super(mActivity);
        this.mActivity = mActivity;
        this.templateViewGroup = viewGroup;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 152.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_glitch_menu;
    }

    @Override
    public void hide() {
        // Re-enables the swapping that show() disables.
        templateViewGroup.setSwapEnabled(true);
        showSeekBarLayout(false);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        // Entry 0 is the fallback used by show() and is never cast to GlitchFilter on selection.
        // The list must be non-empty.
        gpuGlitchFilters = ResourceUtils.getGlitchFilters(mActivity);
        // The slider row lives in the activity. Child 0 must be the FilterSeekBar and child 1 the
        // TextView.
        layoutSeekBar = mActivity.findViewById(R.id.layout_glitch_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touch) {
                // A filter that is not a GlitchFilter, such as entry 0, ignores slider movement.
                if (currentFilter instanceof GlitchFilter) {
                    ((GlitchFilter) currentFilter).setGlitchProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The effect is re-applied only on release; during a drag only the filter's
                // progress changes.
                templateViewGroup.setGlitchFilter(currentFilter);
            }
        });
        int space = DisplayUtils.dp2px(mActivity, 2.0F);
        rvGlitch = view.findViewById(R.id.rv_glitch);
        rvGlitch.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
            @Override
            public void onItemSelected(int position, GpuFilter selectFilter) {
                currentFilter = selectFilter;
                // Every position other than 0 must hold a GlitchFilter, or the cast throws
                // ClassCastException. Each pick resets progress to that filter's default.
                if (position != 0) {
                    ((GlitchFilter) currentFilter).setGlitchProgress(((GlitchFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((GlitchFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultProgress()));
                }
                templateViewGroup.setGlitchFilter(currentFilter);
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
        templateViewGroup.setSwapEnabled(false);
        TemplatePhoto selectPhoto = templateViewGroup.getCurrentPhoto();
        // With no current photo, the group-level glitch filter is edited instead of a photo's.
        if (selectPhoto == null) {
            currentFilter = templateViewGroup.getGlitchFilter() != null ? templateViewGroup.getGlitchFilter()
                    : gpuGlitchFilters.get(0);
        } else {
            currentFilter =
                    selectPhoto.getGlitchFilter() != null ? selectPhoto.getGlitchFilter() : gpuGlitchFilters.get(0);
        }
        // Refresh after currentFilter is set, because the adapter reads it through getSelected().
        glitchAdapter.refreshChecks();
        // For a non-glitch filter the slider keeps its old value, but showSeekBarLayout hides it.
        if (currentFilter instanceof GlitchFilter) {
            tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getGlitchProgress()));
            seekBarFilter.setProgress(((GlitchFilter) currentFilter).getGlitchProgress());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean visible) {
        layoutSeekBar.setVisibility(visible && (currentFilter instanceof GlitchFilter) ? View.VISIBLE : View.INVISIBLE);
    }
}
