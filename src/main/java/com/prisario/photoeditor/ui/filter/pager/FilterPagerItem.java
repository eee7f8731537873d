/*
 * Builds a two-level filter picker. A horizontal list of filter sets comes first; tapping a set
 * swaps it for the filters in that set. Tapping a filter applies it at intensity 100 through the
 * fragment's replaceSortFilter and shows an intensity seek bar that lives in the fragment's
 * layout. Both adapters read and write the shared fields through their listeners: currentFilter,
 * the set holding the applied filter, and the set whose filters are listed. Back or the close
 * button returns to the set list and hides the seek bar.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

public class FilterPagerItem extends BasePager implements View.OnClickListener {
    /**
     * Supplies the identity filter and each tab's filter list; the same instance is passed to both
     * adapters.
     */
    private FilterManager gpuFilterFactory;
    private RecyclerView mFilterRecyclerView;

    /**
     * Index of the set that holds the applied filter, used for the set list's check mark; 0 after
     * selectOriginal.
     */
    private int mFilterSetPosition;
    /**
     * Index of the set whose filters are currently listed; it can differ from mFilterSetPosition
     * while the user browses another set without choosing.
     */
    private int mFilterSetOpenPosition;
    private FilterSetAdapter mFilterSetAdapter;
    private RecyclerView mFilterSetRecyclerView;
    private FilterAdapter filterAdapter;
    private GpuFilterFragment gpuFilterFragment;
    /**
     * Never null: it starts as the identity filter, and showSeekBarLayout compares it with the
     * identity filter to decide whether the seek bar may appear.
     */
    private GpuFilter currentFilter;
    private FilterSeekBar seekBarFilter;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FrameLayout filterLayout;

    public FilterPagerItem(AppCompatActivity appCompatActivity, GpuFilterFragment gpuFilterFragment) {
        super(appCompatActivity);
        this.gpuFilterFragment = gpuFilterFragment;
        this.gpuFilterFactory = new FilterManager(appCompatActivity);
        this.currentFilter = this.gpuFilterFactory.getIdentityFilter();
        // Must run after currentFilter and the factory are set, because the adapters' listeners
        // read them. The fragment's root view must also exist by now, since the seek bar is looked
        // up there.
        initView();
    }

    private void initView() {
        this.mContentView = this.mActivity.getLayoutInflater().inflate(R.layout.layout_gpu_sort_filter, null);
        this.mFilterSetRecyclerView = this.mContentView.findViewById(R.id.filter_set_recyclerview);
        int spacing = DisplayUtils.dp2px(this.mActivity, 2.0f);
        this.mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, true, false, spacing, spacing));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        this.mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, 0, false));
        this.mFilterSetAdapter = new FilterSetAdapter(this.mActivity, this.gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
            // Choosing the original entry marks set 0 and applies the identity filter, which keeps
            // the seek bar hidden.
            @Override
            public void selectOriginal() {
                FilterPagerItem filterPagerItem = FilterPagerItem.this;
                filterPagerItem.mFilterSetPosition = 0;
                filterPagerItem.currentFilter = filterPagerItem.gpuFilterFactory.getIdentityFilter();
                FilterPagerItem.this.gpuFilterFragment.replaceSortFilter(currentFilter);
            }

            @Override
            public int getSelectedIndex() {
                return FilterPagerItem.this.mFilterSetPosition;
            }

            // Loads the tapped tab's filters, scrolls back to the first one, and swaps the set
            // list for the filter layout. filterAdapter is created further down but is only
            // touched here on a click, after initView has finished.
            @Override
            public void onFilterSetClick(int i) {
                FilterPagerItem.this.mFilterSetOpenPosition = i;
                FilterPagerItem.this.filterAdapter.setFilters(FilterPagerItem.this.gpuFilterFactory.getFiltersByTab(FilterPagerItem.this.mFilterSetOpenPosition));
                FilterPagerItem.this.mFilterRecyclerView.scrollToPosition(0);
                ViewSwitchUtils.switchView(FilterPagerItem.this.mFilterSetRecyclerView, filterLayout);
            }
        });
        this.mFilterSetRecyclerView.setAdapter(this.mFilterSetAdapter);
        this.filterLayout = mContentView.findViewById(R.id.filter_layout);
        this.mFilterRecyclerView = this.mContentView.findViewById(R.id.filter_recyclerview);
        this.mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(spacing, true, false, spacing, spacing, DisplayUtils.dp2px(this.mActivity, 56.0f)));
        this.mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, 0, false));
        this.filterAdapter = new FilterAdapter(this.mActivity, this.gpuFilterFactory, new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(GpuFilter gpuFilter) {
                // Selections are applied only while this pager is visible and the filter layout is
                // on screen; otherwise they are ignored.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = gpuFilter;
                    // Each newly chosen filter starts at full intensity, so the seek bar and label
                    // both show 100 before the fragment receives the filter.
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    seekBarFilter.setProgress(currentFilter.getIntensity());
                    tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                    gpuFilterFragment.replaceSortFilter(currentFilter);
                }
            }

            @Override
            public void onSelectedFilterClick() {
                showSeekBarLayout(true);
            }

            @Override
            public int getSelectedSetIndex() {
                return mFilterSetPosition;
            }

            @Override
            public GpuFilter getSelectedFilter() {
                return currentFilter;
            }

            @Override
            public int getCurrentSetIndex() {
                return mFilterSetOpenPosition;
            }

            @Override
            public void setSelectedSetIndex(int i) {
                mFilterSetPosition = i;
                mFilterSetAdapter.refreshAllChecks();
            }
        });
        this.mFilterRecyclerView.setAdapter(this.filterAdapter);
        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);

        // The seek bar row belongs to the fragment's root view, not this pager. Child 0 must be
        // the FilterSeekBar and child 1 the TextView, or these casts fail.
        layoutSeekBar = gpuFilterFragment.getRootView().findViewById(R.id.layout_filter_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        this.seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                tvProgress.setText(String.valueOf(i));
                currentFilter.setIntensity(i);
                gpuFilterFragment.refreshFilter();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (this.filterLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewSwitchUtils.switchView(this.mFilterSetRecyclerView, this.filterLayout);
        showSeekBarLayout(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The close button reuses the back logic; its return value is not needed here.
        onBackPressed();
    }


    public void showSeekBarLayout(boolean show) {
        // Shows the bar only when asked and the applied filter is not the identity filter; after
        // selectOriginal, showSeekBarLayout(true) still hides it. INVISIBLE rather than GONE keeps
        // the row's layout space.
        layoutSeekBar.setVisibility(show && !currentFilter.equals(gpuFilterFactory.getIdentityFilter()) ? View.VISIBLE : View.INVISIBLE);
    }
}
