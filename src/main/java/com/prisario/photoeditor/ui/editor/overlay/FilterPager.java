/*
 * Filter page of the filter overlay. It shows a row of filter sets; tapping a set replaces the row
 * with that set's filters, and a seek bar outside the page sets the chosen filter's intensity. It
 * edits sticker 0 of the StickerView as a BitmapSticker and writes each change back with
 * stickerView.setFilter together with the chosen set index. mFilterSetOpenPosition is the set
 * being listed, while mFilterSetPosition is the set the applied filter belongs to; both adapters
 * read these through their listener callbacks. refreshData reloads the filter and the set from the
 * sticker.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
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

import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration;

public class FilterPager extends BasePager implements View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private LinearLayout layoutSeekBar;
    private TextView tvProgress;
    private FilterSeekBar seekBarFilter;
    private FrameLayout filterLayout;
    private FilterAdapter filterAdapter;

    /**
     * Filter applied to the sticker. After refreshData it is never null: when the sticker has
     * none, it is the identity filter. The seek bar and showSeekBarLayout use it directly.
     */
    private GpuFilter currentFilter;
    private View rootView;
    private StickerView stickerView;

    private FilterManager gpuFilterFactory;
    private RecyclerView mFilterRecyclerView;
    private RecyclerView mFilterSetRecyclerView;
    private FilterSetAdapter mFilterSetAdapter;

    /**
     * Set of the applied filter, 0 for the original. It changes only through selectOriginal,
     * setSelectedSetIndex or refreshData.
     */
    private int mFilterSetPosition;
    /**
     * Set whose filters are listed. Opening a set sets this field only.
     */
    private int mFilterSetOpenPosition;


    public FilterPager(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity);
        this.mActivity = activity;
        this.rootView = rootView;
        this.stickerView = stickerView;
        gpuFilterFactory = new FilterManager(activity);
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_filter_pager, null);

        // The seek bar lives outside this page, so it is found in rootView, while the lists come
        // from mContentView. This relies on the layout's child order: index 0 is the seek bar,
        // index 1 is the progress label.
        layoutSeekBar = rootView.findViewById(R.id.layout_overlay_filter_seekBar);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label and the filter's intensity change. The sticker is
                // re-rendered once, when tracking stops.
                tvProgress.setText(String.valueOf(progress));
                currentFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
            }
        });

        int space = DisplayUtils.dpToPx(mActivity, 2);

        mFilterSetRecyclerView = mContentView.findViewById(R.id.filter_set_recyclerview);
        mFilterSetRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        mFilterSetRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mFilterSetAdapter = new FilterSetAdapter(mActivity, gpuFilterFactory, new FilterSetAdapter.FilterSetSelectListener() {
            @Override
            public int getSelectedIndex() {
                return mFilterSetPosition;
            }

            @Override
            public void selectOriginal() {
                // Choosing the original resets to set 0 with the identity filter and applies it
                // immediately.
                mFilterSetPosition = 0;
                currentFilter = gpuFilterFactory.getIdentityFilter();
                stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
            }

            @Override
            public void onFilterSetClick(int position) {
                mFilterSetOpenPosition = position;
                // Lists the tapped set's filters from the first item, then swaps the set row for
                // the filter layout.
                filterAdapter.setFilters(gpuFilterFactory.getFiltersByTab(mFilterSetOpenPosition));
                mFilterRecyclerView.scrollToPosition(0);
                ViewSwitchUtils.toggleViews(mFilterSetRecyclerView, filterLayout);
            }
        });
        mFilterSetRecyclerView.setAdapter(mFilterSetAdapter);

        filterLayout = mContentView.findViewById(R.id.filter_layout);

        mFilterRecyclerView = mContentView.findViewById(R.id.filter_recyclerview);
        mFilterRecyclerView.addItemDecoration(new GridSpaceItemDecoration(space, true, false, space, space, DisplayUtils.dpToPx(mActivity, 56)));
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
            public void setSelectedSetIndex(int position) {
                mFilterSetPosition = position;
                mFilterSetAdapter.refreshAllChecks();
            }

            @Override
            public void onSelectedFilterClick() {
                showSeekBarLayout(true);
            }

            @Override
            public void onFilterSelected(GpuFilter gpuFilter) {
                // Selections are ignored unless isVisible(0) holds and the filter layout is on
                // screen.
                if (!isVisible(0) || !filterLayout.isShown()) {
                    return;
                }
                currentFilter = gpuFilter;
                // A newly chosen filter starts at intensity 100. The seek bar and label are synced
                // to it before the sticker is re-rendered.
                currentFilter.setIntensity(100);
                showSeekBarLayout(true);
                seekBarFilter.setProgress(currentFilter.getIntensity());
                tvProgress.setText(String.valueOf(currentFilter.getIntensity()));
                stickerView.setFilter(mActivity, (BitmapSticker) stickerView.getStickers().get(0), currentFilter, mFilterSetPosition);
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);

        mContentView.findViewById(R.id.close_filter).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // While a set's filters are open, back returns to the set row, hides the seek bar and
        // consumes the press. Otherwise it returns false so the caller handles back.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            ViewSwitchUtils.toggleViews(mFilterSetRecyclerView, filterLayout);
            showSeekBarLayout(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The close button behaves exactly like back.
        onBackPressed();
    }

    @Override
    public void refreshData() {
        // Expects sticker 0 to exist and to be a BitmapSticker, the same sticker every setFilter
        // call targets.
        BitmapSticker bitmapSticker = (BitmapSticker) stickerView.getStickers().get(0);
        currentFilter = bitmapSticker.getFilter() == null ? gpuFilterFactory.getIdentityFilter() : bitmapSticker.getFilter();
        mFilterSetPosition = bitmapSticker.getFilterSetPosition();
        mFilterSetAdapter.refreshAllChecks();
        filterAdapter.refreshAllChecks();
        showSeekBarLayout(false);
    }

    public void showSeekBarLayout(boolean needShow) {
        // The seek bar shows only when asked and the current filter differs from the identity
        // filter, which has no intensity worth scaling. INVISIBLE, rather than GONE, keeps the
        // space the bar takes in the layout.
        layoutSeekBar.setVisibility(needShow && !currentFilter.equals(gpuFilterFactory.getIdentityFilter()) ? View.VISIBLE : View.INVISIBLE);
    }
}
