/*
 * Builds a two-level filter picker for the sticker currently selected in the collage: a horizontal
 * list of filter sets and, once a set is opened, a horizontal list of that set's filters. Picks
 * and intensity changes are written back with stickerView.setFilter, which gets both the filter
 * and the index of the set it came from. Both adapters read the shared selection state (selected
 * set, opened set, current filter) through their listener callbacks. An intensity seek bar, found
 * in the activity layout rather than in the pager's own view, is shown only for a non-identity
 * filter. refreshData reloads the state from the current sticker.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

public class CollageOverlayFilterPager extends BasePager implements View.OnClickListener {
    private CollageActivity mActivity;
    private StickerView stickerView;


    private RecyclerView mFilterSetRecyclerView;
    private RecyclerView mFilterRecyclerView;
    private FrameLayout filterLayout;

    private FilterSetAdapter mFilterSetAdapter;
    private FilterAdapter filterAdapter;

    /**
     * Index of the set holding the applied filter; 0 is used for the original (identity) choice,
     * and the value is stored on the sticker together with the filter.
     */
    private int mFilterSetPosition;
    /**
     * Index of the set whose filters are listed now; it can differ from mFilterSetPosition while
     * the user browses another set without picking from it.
     */
    private int mFilterSetOpenPosition;
    /**
     * Filter applied to the current sticker; it stays null until refreshData or a selection
     * assigns it.
     */
    private GpuFilter currentFilter;
    private FilterManager gpuFilterFactory;

    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    private LinearLayout layoutSeekBar;

    public CollageOverlayFilterPager(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.stickerView = stickerView;
        gpuFilterFactory = new FilterManager(activity);
        initView();
    }

    private void initView() {
        // Inflated without a parent into the base pager's content view.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);
        // The seek bar row is looked up on the activity, not in mContentView; child 0 must be the
        // seek bar and child 1 the value label, or these casts fail.
        layoutSeekBar = mActivity.findViewById(R.id.layout_overlay_filter_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                // The label follows every change, but intensity changes only on user drags, so
                // setProgress from showSeekBarLayout leaves the filter untouched.
                if (fromUser)
                    currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The sticker is re-filtered once on release, not on every progress step.
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
            }
        });

        // 子标题
        mFilterSetRecyclerView = mContentView.findViewById(R.id.filter_set_recyclerview);
        // The same 2dp spacing is reused by the filter list below.
        int itemHorizontalSpace = DisplayUtils.dipToPx(mActivity, 2);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(itemHorizontalSpace, true, false, itemHorizontalSpace, itemHorizontalSpace);
        mFilterSetRecyclerView.addItemDecoration(spaceItemDecoration);
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
            @Override
            public int getSelectedIndex() {
                return mFilterSetPosition;
            }

            @Override
            public void selectOriginal() {
                // Choosing the original resets the set index to 0 and applies the identity filter
                // at once.
                mFilterSetPosition = 0;
                currentFilter = gpuFilterFactory.getIdentityFilter();
                stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
            }

            @Override
            public void onFilterSetClick(int position) {
                // Opening a set only lists its filters; nothing is applied and mFilterSetPosition
                // is left alone until a filter is tapped.
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
                // Scroll back to the start so an offset from a previously opened set does not
                // carry over.
                mFilterRecyclerView.scrollToPosition(0);
                ViewSwitchUtils.switchViews(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        // 相应的滤镜列表
        filterLayout = mContentView.findViewById(R.id.filter_layout);
        mFilterRecyclerView = mContentView.findViewById(R.id.filter_recyclerview);
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(itemHorizontalSpace, true, false, itemHorizontalSpace, itemHorizontalSpace, DisplayUtils.dipToPx(mActivity, 56));
        mFilterRecyclerView.addItemDecoration(gridSpaceItemDecoration);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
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
            public void setSelectedSetIndex(int position) {
                // Called when a filter from the opened set becomes the selection, so the set list
                // redraws its checks for the new set.
                mFilterSetPosition = position;
                mFilterSetAdapter.refreshAllChecks();
            }

            @Override
            public void onSelectedFilterClick() {
                showSeekBarLayout(true);
            }

            @Override
            public void onFilterSelected(GpuFilter filter) {
                // Applies only while isVisible(0) holds and the filter list is on screen; each new
                // pick starts at intensity 100 and shows the seek bar.
                if (isVisible(0) && filterLayout.isShown()) {
                    currentFilter = filter;
                    currentFilter.setIntensity(100);
                    showSeekBarLayout(true);
                    stickerView.setFilter(mActivity, stickerView.getCurrentBitmapSticker(), currentFilter, mFilterSetPosition);
                }
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        View back = mContentView.findViewById(R.id.close_filter);
        back.setOnClickListener(this);
    }


    @Override
    public boolean onBackPressed() {
        // From the filter list, back returns to the set list through the same switch call used to
        // open it and hides the seek bar; at the set list it returns false so the caller handles
        // the press.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.switchViews(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // The close button behaves exactly like back.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
        // A sticker with no filter is treated as identity; its set position is whatever setFilter
        // stored with it.
        currentFilter = sticker.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : sticker.getFilter();
        mFilterSetPosition = sticker.getFilterSetPosition();
        mFilterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();
    }

    public void showSeekBarLayout(boolean showFlag) {
        // The bar shows only when asked and the filter isn't equal to the identity filter;
        // otherwise it becomes INVISIBLE and keeps its space. Showing it syncs progress to the
        // filter's intensity, e.g. 100 right after a fresh pick.
        boolean showicon = showFlag && !currentFilter.equals(gpuFilterFactory.getIdentityFilter());
        if (showicon) {
            layoutSeekBar.setVisibility(View.VISIBLE);
            seekBarFilter.setProgress(currentFilter.getIntensity());
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }
    }
}
