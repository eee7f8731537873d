/*
 * Builds the collage's filter page, a horizontal list of filter sets that swaps to a list of one
 * set's filters when that set is tapped, and drives the screen's shared strength seek bar, which
 * sits outside the page's own view. Picks and strength changes go to the CollageView along with
 * the set index. Two indices are kept apart: filterSetPosition is the set of the filter in use,
 * and filterSetOpenPosition is the set whose filters are listed. refreshData reloads the current
 * filter and set from the collage, and both adapters read the selection back through their
 * listeners.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;
import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * The filter page of the collage's filter menu: filter sets, and a set's filters once it is
 * opened. The pick goes to the selected cell's photo, or to every photo when no cell is selected;
 * the strength is set with the screen's filter seek bar.
 */
public class CollageFilterPager extends BasePager implements View.OnClickListener {
    private final CollageActivity activity;
    private final CollageView collageView;
    private final FilterManager filterManager;
    private RecyclerView filterSetRecyclerView;
    private RecyclerView filterRecyclerView;
    private FrameLayout filterLayout;
    private FilterSetAdapter filterSetAdapter;
    private FilterAdapter filterAdapter;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    /**
     * The filter in use; refreshData always sets it and falls back to the identity filter when the
     * collage has none.
     */
    private GpuFilter currentFilter;
    private int filterSetPosition;
    private int filterSetOpenPosition;

    public CollageFilterPager(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        filterManager = new FilterManager(activity);
        // initView has to run first because refreshData uses the adapters and the seek bar row
        // that it creates.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);
        // The screen's seek bar row: the seek bar, then its value.
        layoutSeekBar = activity.findViewById(R.id.layout_filter_seekBar);
        // Found in the activity rather than the page's view, so its visibility is managed apart
        // from the page.
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // During a drag only the filter object's strength changes; the collage receives
                // the filter again when the touch ends.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setFilter(currentFilter, filterSetPosition);
            }
        });
        int space = DisplayUtils.dp2px(activity, 2);
        filterSetRecyclerView = mContentView.findViewById(R.id.filter_set_recyclerview);
        filterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        filterSetRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterSetAdapter = new FilterSetAdapter(activity, filterManager, new FilterSetAdapter.FilterSetSelectListener() {
            @Override
            public int getSelectedIndex() {
                // The set list marks the set of the filter in use, not the set that is currently
                // opened.
                return filterSetPosition;
            }

            @Override
            public void selectOriginal() {
                // The original entry is treated as set 0 with the identity filter and is applied
                // at once, without opening a filter list.
                filterSetPosition = 0;
                currentFilter = filterManager.getIdentityFilter();
                collageView.setFilter(currentFilter, filterSetPosition);
            }

            @Override
            public void onFilterSetClick(int position) {
                // Opening a set only changes what is listed; the filter in use and its set stay
                // the same until a filter is picked. The list scrolls back to its start because
                // one adapter is reused for every set.
                filterSetOpenPosition = position;
                filterAdapter.setFilters(filterManager.getFiltersByTab(filterSetOpenPosition));
                filterRecyclerView.scrollToPosition(0);
                ViewSwitchUtils.switchView(filterSetRecyclerView, filterLayout);
            }
        });
        filterSetRecyclerView.setAdapter(filterSetAdapter);
        filterLayout = mContentView.findViewById(R.id.filter_layout);
        filterRecyclerView = mContentView.findViewById(R.id.filter_recyclerview);
        filterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space, true, false, space, space, DisplayUtils.dp2px(activity, 56)));
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(activity, filterManager, new FilterAdapter.FilterSelectListener() {
            @Override
            public int getSelectedSetIndex() {
                return filterSetPosition;
            }

            @Override
            public GpuFilter getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public int getCurrentSetIndex() {
                return filterSetOpenPosition;
            }

            @Override
            public void setSelectedSetIndex(int position) {
                // All set checks are redrawn so the mark moves from the old set to the new one.
                filterSetPosition = position;
                filterSetAdapter.refreshAllChecks();
            }

            @Override
            public void onSelectedFilterClick() {
                // Tapping the filter that is already selected shows the seek bar at that filter's
                // current strength instead of resetting it.
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            }

            @Override
            public void onFilterSelected(GpuFilter filter) {
                // Picks that arrive while the filter list is not on screen are ignored.
                if (!filterLayout.isShown()) {
                    return;
                }
                // A picked filter starts at full strength.
                currentFilter = filter;
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                // The collage stores both the filter and its set index, and refreshData reads them
                // back later.
                collageView.setFilter(currentFilter, filterSetPosition);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
    }

    /** Back from a set's filters returns to the sets. */
    @Override
    public boolean onBackPressed() {
        // Handled only while a set's filters are listed; from the set list it returns false and
        // leaves the back press to the caller.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.switchView(filterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the close_filter button gets this listener, so any click acts as a back press.
        onBackPressed();
    }

    /** Shows the filter of the selected photo, or the one given to all photos. */
    @Override
    public void refreshData() {
        CollagePhoto photo = collageView.getCurrentPhoto();
        // With no cell selected, the collage-wide filter and set are shown. Refreshing both
        // adapters moves their checks to that filter, and the seek bar stays hidden until a filter
        // is tapped.
        GpuFilter filter = photo == null ? collageView.getFilter() : photo.getFilter();
        currentFilter = filter == null ? filterManager.getIdentityFilter() : filter;
        filterSetPosition = photo == null ? collageView.getFilterSetPosition() : photo.getFilterSetPosition();
        filterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();
        showSeekBarLayout(false);
    }

    /** The identity filter has no strength to set. */
    public void showSeekBarLayout(boolean show) {
        // The row is compared with the identity filter by equals, so it stays hidden for the
        // original even when show is true.
        layoutSeekBar.setVisibility(show && !currentFilter.equals(filterManager.getIdentityFilter()) ? View.VISIBLE : View.GONE);
    }
}
