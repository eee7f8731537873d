/*
 * Shows a two-level filter picker: a horizontal row of filter sets and, once a set is tapped, that
 * set's filters inside filterLayout. The intensity seek bar comes from the activity's layout, not
 * from this pager's view. The chosen filter lives in currentFilter, and dragging changes its
 * intensity live. When dragging ends, or when a filter or the original is picked, the filter goes
 * to MultiFitConfigure with the selected set index and the activity redraws its bitmap.
 * refreshData restores this state from MultiFitConfigure, and the back key or the close button
 * returns from the filter list to the set row.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.FilterAdapter;
import com.prisario.photoeditor.adapter.FilterSetAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewSwitchUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import app.filter.FilterManager;
import gpufilter.GpuFilter;
import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

import photo.editor.background.eraser.R;

public class MultiFitFilterPager extends BasePager implements View.OnClickListener {

	private MultiFitActivity activity;
	private MultiFitConfigure multiFitConfigure;
	private FilterManager gpuFilterFactory;
	private RecyclerView mFilterSetRecyclerView;
	private FrameLayout filterLayout;
	private RecyclerView mFilterRecyclerView;
	private FilterSetAdapter mFilterSetAdapter;
	private FilterAdapter filterAdapter;
	private LinearLayout layoutSeekBar;
	private FilterSeekBar seekBarFilter;
	private TextView tvProgress;

	// 滤镜中的当前选中的滤镜
	private GpuFilter currentFilter;
	// 滤镜中的当前选中的滤镜种类
	private int mFilterSetPosition;
	// 滤镜中的当前打开的滤镜种类
	private int mFilterSetOpenPosition;

	public MultiFitFilterPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
		super(activity);
		this.activity = activity;
		this.multiFitConfigure = multiFitConfigure;
		// One FilterManager instance feeds both adapters and supplies the identity filter, which
		// serves as the "no filter" value throughout.
		gpuFilterFactory = new FilterManager(activity);
		// initView must run before refreshData, because refreshData calls refreshAllChecks on both
		// adapters, and initView creates them.
		initView();
		refreshData();
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);

		// The seek bar row is looked up in the activity, not in mContentView. Its first child is
		// cast to the seek bar and its second to the number label, so reordering those children in
		// the layout breaks the casts.
		layoutSeekBar = mActivity.findViewById(R.id.layout_filter_seekBar);
		tvProgress = (TextView) layoutSeekBar.getChildAt(1);
		seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
		seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvProgress.setText(String.valueOf(progress));
				// Only the intensity changes while dragging; the filter is applied and the bitmap
				// redrawn once, in onStopTrackingTouch.
				currentFilter.setIntensity(progress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				multiFitConfigure.applyFilter(currentFilter, mFilterSetPosition);
				activity.refreshBitmap();
			}
		});

		mFilterSetRecyclerView = (RecyclerView) mContentView.findViewById(R.id.filter_set_recyclerview);
		int spaceSize = DisplayUtils.dpToPx(mActivity, 2.0F);
		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spaceSize, true, false, spaceSize, spaceSize);
		mFilterSetRecyclerView.addItemDecoration(itemDecoration);
		mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
			@Override
			public void onFilterSetClick(int position) {
				// Tapping a set only opens it for browsing; mFilterSetPosition, the set whose
				// filter is applied, is left unchanged here.
				mFilterSetOpenPosition = position;
				filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
				mFilterRecyclerView.scrollToPosition(0);
				ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
			}

			@Override
			public void selectOriginal() {
				// The original choice counts as set 0 and uses the identity filter.
				mFilterSetPosition = 0;
				currentFilter = gpuFilterFactory.getIdentityFilter();
				multiFitConfigure.applyFilter(currentFilter, mFilterSetPosition);
				activity.refreshBitmap();
			}

			@Override
			public int getSelectedIndex() {
				return mFilterSetPosition;
			}
		});
		mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

		filterLayout = mContentView.findViewById(R.id.filter_layout);
		mFilterRecyclerView = (RecyclerView) mContentView.findViewById(R.id.filter_recyclerview);
		mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(spaceSize, true, false,
				spaceSize, spaceSize, DisplayUtils.dpToPx(mActivity, 56.0F)));
		mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		filterAdapter = new FilterAdapter(mActivity, gpuFilterFactory, new FilterAdapter.FilterSelectListener() {
			@Override
			public void onFilterSelected(GpuFilter filter) {
				// Picks are ignored unless isVisible(0) holds and the filter list is actually on
				// screen.
				if (isVisible(0) && filterLayout.isShown()) {
					currentFilter = filter;
					// Each newly picked filter starts at intensity 100, and the seek bar and label
					// are synced to it before it is applied.
					currentFilter.setIntensity(100);
					showSeekBarLayout(true);
					seekBarFilter.setProgress(currentFilter.getIntensity());
					tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
					multiFitConfigure.applyFilter(currentFilter, mFilterSetPosition);
					activity.refreshBitmap();
				}
			}

			@Override
			public void setSelectedSetIndex(int position) {
				mFilterSetPosition = position;
				mFilterSetAdapter.refreshAllChecks();
			}

			@Override
			public void onSelectedFilterClick() {
				showSeekBarLayout(true);
			}

			@Override
			public int getCurrentSetIndex() {
				return mFilterSetOpenPosition;
			}

			@Override
			public GpuFilter getSelectedFilter() {
				return currentFilter;
			}

			@Override
			public int getSelectedSetIndex() {
				return mFilterSetPosition;
			}
		});
		mFilterRecyclerView.setAdapter(filterAdapter);

		mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
	}

	@Override
	public boolean onBackPressed() {
		// Consumes the back key only while the filter list is showing; from the set row it returns
		// false so the caller handles it.
		if (filterLayout.getVisibility() == View.VISIBLE) {
			ViewSwitchUtils.switchView(mFilterSetRecyclerView, filterLayout);
			showSeekBarLayout(false);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The close button reuses the back logic, and its return value is not needed here.
		onBackPressed();
	}

	@Override
	public void refreshData() {
		// A null filter in the configuration means no filter, so the identity filter is used and
		// the seek bar stays hidden.
		currentFilter = multiFitConfigure.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : multiFitConfigure.getFilter();
		mFilterSetPosition = multiFitConfigure.getFilterSetPosition();
		mFilterSetAdapter.refreshAllChecks();
		filterAdapter.refreshAllChecks();
		showSeekBarLayout(false);
	}

	public void showSeekBarLayout(boolean needShow) {
		// Visible only when requested and the current filter is not the identity filter, since
		// identity has no intensity to tune. For example, after selectOriginal a call with true
		// still gives INVISIBLE. INVISIBLE rather than GONE keeps the row's space in the layout.
		layoutSeekBar.setVisibility(needShow && !currentFilter.equals(gpuFilterFactory.getIdentityFilter()) ? View.VISIBLE : View.INVISIBLE);
	}
}
