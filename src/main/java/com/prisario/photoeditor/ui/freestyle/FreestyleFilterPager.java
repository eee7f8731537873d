/*
 * Lets the user pick an image filter for the freestyle editor. A horizontal list of filter sets
 * comes first. Clicking a set swaps that list for the set's own filters. Picking a filter applies
 * it to freeStyleView at full intensity and shows an intensity seek bar that lives in the activity
 * layout, not in this pager. Both adapters read the shared fields currentFilter,
 * mFilterSetPosition and mFilterSetOpenPosition through listener callbacks. refreshData reloads
 * them from the selected photo, or from the whole view when no photo is selected.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;
import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

/**
 * 滤镜
 */
public class FreestyleFilterPager extends BasePager implements View.OnClickListener {

    private RecyclerView mFilterRecyclerView;
    private RecyclerView mFilterSetRecyclerView;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;

    private FreeStyleView freeStyleView;
    private FilterSetAdapter mFilterSetAdapter;

    private FilterAdapter filterAdapter;
    /**
     * Filter that is applied or being adjusted; refreshData replaces a null filter with the
     * identity filter, so the seek bar callbacks and showSeekBarLayout can dereference it.
     */
    private GpuFilter currentFilter;

    private int mFilterSetPosition;//选择的滤镜索引
    private int mFilterSetOpenPosition;//打开滤镜分类栏的索引

    private FrameLayout filterLayout;
    private FilterManager gpuFilterFactory;
    private FilterSeekBar seekBarFilter;
    private FreestyleActivity activity;

    public FreestyleFilterPager(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        // Created before initView because both adapters are built with this factory.
        gpuFilterFactory = new FilterManager(activity);
        initView();
        // Must follow initView: refreshData calls refreshAllChecks on both adapters and uses
        // layoutSeekBar, which are only assigned there.
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);
        // The seek bar row is looked up in the activity, not in mContentView; its child 0 is the
        // seek bar and child 1 the progress label, so their order in the layout matters.
        layoutSeekBar = mActivity.findViewById(R.id.layout_filter_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            // Each progress tick only updates the label and the filter's intensity; the view is
            // not re-filtered until the drag ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(String.valueOf(progress));
                currentFilter.setIntensity(progress);
            }

            // Pushes the filter to the view once, on release, so it renders with the final
            // intensity rather than on every tick.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                freeStyleView.setFilter(currentFilter, mFilterSetPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        mFilterSetRecyclerView = mContentView.findViewById(R.id.filter_set_recyclerview);
        // The same 2dp gap is used for both the set list and the filter list.
        int space = DisplayUtils.dpToPx(mActivity, 2);
        mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
            @Override
            public int getSelectedIndex() {
                return mFilterSetPosition;
            }

            // Choosing the original resets the set index to 0 and applies the factory's identity
            // filter directly, without opening any filter list.
            @Override
            public void selectOriginal() {
                mFilterSetPosition = 0;
                currentFilter = gpuFilterFactory.getIdentityFilter();
                freeStyleView.setFilter(currentFilter, mFilterSetPosition);
            }

            // Opening a set changes only which filters are listed; mFilterSetPosition, the set of
            // the applied filter, is left alone until a filter inside it is picked.
            @Override
            public void onFilterSetClick(int position) {
                mFilterSetOpenPosition = position;
                filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
                // A list reused for a new set would otherwise keep the scroll offset of the
                // previous set.
                mFilterRecyclerView.scrollToPosition(0);
                ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(R.id.filter_layout);
        mFilterRecyclerView = mContentView.findViewById(R.id.filter_recyclerview);
        mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space, true, false, space, space, DisplayUtils.dpToPx(mActivity, 56)));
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

            // Called when a filter in the open set is chosen; the set list is rechecked so its
            // mark moves to the set that holds the applied filter.
            @Override
            public void setSelectedSetIndex(int position) {
                mFilterSetPosition = position;
                mFilterSetAdapter.refreshAllChecks();
            }

            // Tapping the already chosen filter only reopens the seek bar at that filter's current
            // intensity; nothing is reapplied.
            @Override
            public void onSelectedFilterClick() {
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
            }

            @Override
            public void onFilterSelected(GpuFilter gpuFilter) {
                // Selections that arrive while isVisible(0) is false or the filter list is not on
                // screen are dropped, so nothing is applied.
                if (!isVisible(0) || !filterLayout.isShown())
                    return;
                currentFilter = gpuFilter;
                // Each new pick restarts at 100: a filter left at 40 and then picked again from
                // the list comes back at 100.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                freeStyleView.setFilter(currentFilter, mFilterSetPosition);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
    }


    /**
     * Back is consumed only while the filter list is open: it returns to the set list, hides the
     * seek bar and reports true; otherwise false leaves back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The close button reuses back handling; the returned flag is ignored.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // A selected photo's own filter and set index win; with no photo selected, the view-wide
        // values are used instead.
        FreestylePhoto currentPageView = freeStyleView.getCurrentPhoto();
        if (currentPageView == null) {
            currentFilter = freeStyleView.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : freeStyleView.getFilter();
            mFilterSetPosition = freeStyleView.getFilterSetPosition();
        } else {
            currentFilter = currentPageView.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : currentPageView.getFilter();
            mFilterSetPosition = currentPageView.getFilterSetPosition();
        }
        // Both lists re-mark their selection from the fields just loaded.
        mFilterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();

        showSeekBarLayout(false);
    }

    /**
     * Even with show true, the bar stays hidden while currentFilter equals the factory's identity
     * filter, since that filter has no intensity to adjust.
     */
    public void showSeekBarLayout(boolean show) {
        //恒等滤镜无强度调节
        layoutSeekBar.setVisibility(show && !currentFilter.equals(gpuFilterFactory.getIdentityFilter()) ? View.VISIBLE : View.GONE);
    }

}
