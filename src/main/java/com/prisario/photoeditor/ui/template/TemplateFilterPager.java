/*
 * Builds a two-level filter picker: a horizontal list of filter sets and, once a set is tapped, a
 * horizontal list of that set's filters, plus an intensity seek bar that lives in the activity
 * layout. Picking a filter or releasing the seek bar pushes the current filter and its set index
 * to the TemplateViewGroup. refreshData pulls the filter and set index back from the selected
 * photo, or from the group when no photo is selected. Two indices are kept: the set being browsed
 * and the set that holds the applied filter, and both adapters read them back through their
 * listener callbacks.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

public class TemplateFilterPager extends BasePager implements View.OnClickListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateViewGroup;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;
    private FrameLayout filterLayout;
    private RecyclerView mFilterRecyclerView;
    private FilterAdapter filterAdapter;
    /**
     * Index of the set whose filters the filter list is showing. It changes on every set tap and
     * is reported to FilterAdapter through getCurrentSetIndex.
     */
    private int mFilterSetOpenPosition;
    /**
     * Index of the set that holds the applied filter, with 0 for the original. It is sent with the
     * filter to setFilter and only changes on a real selection, not on browsing.
     */
    private int mFilterSetPosition;
    /**
     * The applied filter. refreshData and selectOriginal swap a missing filter for the identity
     * filter, which lets showSeekBarLayout call equals on it.
     */
    private GpuFilter currentFilter;
    private FilterManager gpuFilterFactory;

    public TemplateFilterPager(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.activity = activity;
        this.templateViewGroup = viewGroup;
        gpuFilterFactory = new FilterManager(activity);
        initView();
        // Must run after initView, because it uses both adapters and the seek bar layout that
        // initView creates.
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);
        // The seek bar row is looked up on the activity, not on mContentView, so it sits outside
        // this pager's own content.
        layoutSeekBar = mActivity.findViewById(R.id.layout_filter_seekBar);
        // Relies on the row's child order: child 0 is the seek bar and child 1 is the progress
        // label.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Intensity is updated live while dragging, but the group only gets the filter on
                // release, so one drag applies it once.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterSetRecyclerView = mContentView.findViewById(R.id.filter_set_recyclerview);
        int space = DisplayUtils.dp2px(mActivity, 2.0F);
        mFilterSetRecyclerView
                .addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {

            @Override
            public void onFilterSetClick(int filterSetIndex) {
                // A tap only opens the set for browsing. mFilterSetPosition stays as it was until
                // a filter inside the set is chosen.
                mFilterSetOpenPosition = filterSetIndex;
                filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                // Swaps the set list for the filter panel. onBackPressed makes the same call to
                // swap back.
                ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
            }

            @Override
            public void selectOriginal() {
                // Original resets to set 0 with the identity filter and applies it at once. The
                // seek bar stays hidden for it, since showSeekBarLayout excludes the identity
                // filter.
                mFilterSetPosition = 0;
                currentFilter = gpuFilterFactory.getIdentityFilter();
                templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
            }

            @Override
            public int getSelectedIndex() {
                return mFilterSetPosition;
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);
        filterLayout = mContentView.findViewById(R.id.filter_layout);
        mFilterRecyclerView = mContentView.findViewById(R.id.filter_recyclerview);
        mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space, true, false, space, space,
                DisplayUtils.dp2px(mActivity, 56.0F)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, gpuFilterFactory, new FilterAdapter.FilterSelectListener() {

            @Override
            public void onFilterSelected(GpuFilter gpuFilter) {
                // Selections are ignored unless isVisible(0) holds and the filter panel is really
                // on screen.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = gpuFilter;
                    // Each newly picked filter starts at intensity 100, overwriting any earlier
                    // value on that filter object, and the bar and label are then set from it.
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    templateViewGroup.setFilter(currentFilter, mFilterSetPosition);
                }
            }

            @Override
            public void setSelectedSetIndex(int filterSet) {
                // The adapter reports the set the chosen filter came from, and the set list is
                // refreshed so its check mark follows.
                mFilterSetPosition = filterSet;
                mFilterSetAdapter.refreshAllChecks();
            }

            @Override
            public void onSelectedFilterClick() {
                // Tapping the already selected filter only reopens the seek bar with its current
                // intensity and applies nothing again.
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            }

            @Override
            public GpuFilter getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public int getSelectedSetIndex() {
                return mFilterSetPosition;
            }

            @Override
            public int getCurrentSetIndex() {
                return mFilterSetOpenPosition;
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the open filter panel first and returns true to consume the press. With the
        // set list showing it returns false so the caller handles it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void refreshData() {
        TemplatePhoto selectPhoto = templateViewGroup.getCurrentPhoto();
        if (selectPhoto == null) {
            // With no photo selected, the filter and set index come from the group itself, and a
            // null filter becomes the identity filter.
            currentFilter = templateViewGroup.getFilter() == null ? gpuFilterFactory.getIdentityFilter()
                    : templateViewGroup.getFilter();
            mFilterSetPosition = templateViewGroup.getFilterSetPosition();
        } else {
            currentFilter = selectPhoto.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : selectPhoto.getFilter();
            mFilterSetPosition = selectPhoto.getFilterSetPosition();
        }
        mFilterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();
        // The seek bar starts hidden after every refresh until a filter is picked or re-tapped.
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean visible) {
        // The bar shows only when asked and the filter is not the identity filter. INVISIBLE
        // rather than GONE keeps its space in the layout.
        layoutSeekBar.setVisibility(visible && !currentFilter.equals(gpuFilterFactory.getIdentityFilter())
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The close button behaves exactly like back.
        onBackPressed();
    }
}
