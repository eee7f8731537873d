/*
 * Builds a two-level filter picker for the stitch editor: a horizontal list of filter sets and,
 * once a set is clicked, a horizontal list of that set's filters, plus an intensity seek bar. The
 * seek bar is taken from the activity's layout rather than this pager's content view. Two
 * positions are kept apart: mFilterSetOpenPosition is the set being browsed, and
 * mFilterSetPosition is the set the applied filter belongs to; both adapters read them back
 * through their listener callbacks. Picking a filter or releasing the seek bar pushes
 * currentFilter and mFilterSetPosition into the StitchView, and refreshData pulls them back from
 * the current photo, or from the view itself when no photo is current.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DisplayUtils;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

import app.filter.FilterManager;

import gpufilter.GpuFilter;

import photo.editor.background.eraser.R;

public class StitchFilterPager extends BasePager implements View.OnClickListener {
    private FilterManager gpuFilterFactory;
    private FilterAdapter filterAdapter;
    private FilterSetAdapter mFilterSetAdapter;
    private StitchActivity activity;
    private StitchView stitchView;
    private GpuFilter currentFilter;
    /**
     * Set that the applied filter came from; 0 also means the original (identity) choice, as
     * selectOriginal shows.
     */
    private int mFilterSetPosition = 0;
    /**
     * Set whose filters are listed in mFilterRecyclerView; it can differ from mFilterSetPosition
     * while the user browses another set without picking.
     */
    private int mFilterSetOpenPosition = 0;

    private RecyclerView mFilterSetRecyclerView;
    private FrameLayout filterLayout;
    private RecyclerView mFilterRecyclerView;

    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;


    /**
     * initView must run before refreshData, because refreshData uses the adapters, seek bar and
     * label that initView creates.
     */
    public StitchFilterPager(StitchActivity activity,StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        // Created before initView because both adapters and the identity-filter fallbacks depend
        // on it.
        gpuFilterFactory = new FilterManager(activity);
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);

        // The seek bar row is looked up in the activity, not in mContentView; child 0 must be the
        // FilterSeekBar and child 1 the TextView, or the casts below fail.
        layoutSeekBar = mActivity.findViewById(R.id.layout_filter_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // Dragging changes the filter object live, but the StitchView is only told on
                // release in onStopTrackingTouch.
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stitchView.setFilter(currentFilter,mFilterSetPosition);
            }
        });

        mFilterSetRecyclerView = (RecyclerView) mContentView.findViewById(R.id.filter_set_recyclerview);
        int space = DisplayUtils.dp2px(mActivity, 2.0F);
        mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
            @Override
            public int getSelectedIndex() {
                return mFilterSetPosition;
            }

            @Override
            public void selectOriginal() {
                // Choosing the original resets the set position to 0 and applies the identity
                // filter at once.
                mFilterSetPosition = 0;
                currentFilter = gpuFilterFactory.getIdentityFilter();
                stitchView.setFilter(currentFilter,mFilterSetPosition);
            }

            @Override
            public void onFilterSetClick(int positionSet) {
                mFilterSetOpenPosition = positionSet;
                // filterAdapter, mFilterRecyclerView and filterLayout are assigned later in
                // initView; this callback only runs on a click, after initView has finished.
                filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                // The same call with the same arguments is used in onBackPressed to return to the
                // set list.
                ViewSwitchUtils.switchViews(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = (FrameLayout) mContentView.findViewById(R.id.filter_layout);

        mFilterRecyclerView = (RecyclerView) mContentView.findViewById(R.id.filter_recyclerview);
        mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space, true, false, space, space, DisplayUtils.dp2px(mActivity, 56.0F)));
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(mActivity, gpuFilterFactory, new FilterAdapter.FilterSelectListener() {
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
            public void setSelectedSetIndex(int positionSet) {
                // The filter adapter reports which set the chosen filter belongs to; the set list
                // is re-checked so its highlight follows.
                mFilterSetPosition = positionSet;
                mFilterSetAdapter.refreshAllChecks();
            }

            @Override
            public void onSelectedFilterClick() {
                showSeekBarLayout(true);
            }

            @Override
            public void onFilterSelected(GpuFilter filter) {
                // Selections are ignored unless isVisible(0) holds and the filter layout is on
                // screen, so the photo is not changed while the pager is hidden.
                if (!isVisible(0) || !filterLayout.isShown()) {
                    return;
                }
                currentFilter = filter;
                // Each newly picked filter starts at intensity 100, overwriting any earlier value
                // on that instance; the seek bar and label then read the value back.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                stitchView.setFilter(currentFilter,mFilterSetPosition);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the filter list is open: it returns to the set list, hides
        // the seek bar and returns true. Otherwise it returns false so the caller handles it.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.switchViews(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The close button reuses the back logic, so it only acts while the filter list is open.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if(photo==null){
            // With no current photo, the filter stored on the view is used; when none is stored,
            // the identity filter is used so that currentFilter is never null for the seek bar
            // code.
            currentFilter = stitchView.getFilter()==null?gpuFilterFactory.getIdentityFilter():stitchView.getFilter();
            mFilterSetPosition = stitchView.getFilterSetPosition();
        }else{
            currentFilter = photo.getFilter()==null?gpuFilterFactory.getIdentityFilter():photo.getFilter();
            mFilterSetPosition = photo.getFilterSetPosition();
        }
        // Both adapters re-read the selection through their listener callbacks, so they must
        // refresh after currentFilter and mFilterSetPosition are updated.
        mFilterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();
        seekBarFilter.setProgress(currentFilter.getIntensity());
        tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
        // After a refresh the seek bar stays hidden until the user picks or re-taps a filter.
        showSeekBarLayout(false);
    }


    public void showSeekBarLayout(boolean visible) {
        // The seek bar is shown only when requested and the current filter is not equal to the
        // identity filter; INVISIBLE keeps the row's space in the layout.
        layoutSeekBar.setVisibility(visible && !currentFilter.equals(gpuFilterFactory.getIdentityFilter()) ? View.VISIBLE : View.INVISIBLE);
    }
}
