/*
 * Builds the filter overlay panel: a filter page and an adjustment page in a non-swipeable pager
 * with a tab strip, plus seek-bar areas that should not all show at once. The panel swallows
 * touches so the editor beneath stays untouched, and its OK button goes through the activity's
 * back handling. Page changes and show or hide calls both pass through showSeekBarLayout.
 * onBackPressed lets the filter page close its open filter list before the activity handles back.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * 滤镜列表，调整列表
 */
public class FilterMenu implements View.OnClickListener {

    private PhotoEditorActivity mActivity;

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private StickerView stickerView;

    /**
     * The selected page. It starts as the filter page and changes on each page selection, and it
     * decides which page's seek bar may show and which page receives back presses.
     */
    private BasePager currentPagerItem;
    private List<BasePager> pagerItems;
    private List<String> titles;
    private ViewGroup layoutFilterMenu;

    public FilterMenu(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        mActivity = activity;
        this.stickerView = stickerView;
        // 给底层的view setOntouchListener,避免操作到下层的view
        layoutFilterMenu = rootView.findViewById(R.id.layout_overlay_filter_menu);
        layoutFilterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutFilterMenu.findViewById(R.id.btn_filter_ok).setOnClickListener(this);
        tabLayout = layoutFilterMenu.findViewById(R.id.tabLayout);
        viewPager = layoutFilterMenu.findViewById(R.id.viewPager);
        // The order here must match the titles and the fixed indices that showSeekBarLayout casts
        // to: 0 is the FilterPager, 1 is the AdjustPager.
        FilterPager adjustEditingPhotoPagerItem = new FilterPager(activity, rootView, stickerView);
        AdjustPager strokeEditingPhotoPagerItem = new AdjustPager(activity, rootView, stickerView);
        //页码
        pagerItems = new ArrayList<>();
        pagerItems.add(adjustEditingPhotoPagerItem);
        pagerItems.add(strokeEditingPhotoPagerItem);

        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_filters));
        titles.add(activity.getString(R.string.p_adjust));

        TabFragmentAdapter adapter = new TabFragmentAdapter(activity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        // With swiping off, the user changes pages only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity,
                DisplayUtils.dpToPx(activity, 60), DisplayUtils.dpToPx(activity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
        LinearLayout.LayoutParams tabLayoutLp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        // Insets the tab strip by 60 dp on each side.
        tabLayoutLp.leftMargin = DisplayUtils.dpToPx(activity, 60);
        tabLayoutLp.rightMargin = DisplayUtils.dpToPx(activity, 60);
        tabLayout.setLayoutParams(tabLayoutLp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                // A page change resets the seek bars for the newly current page.
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        currentPagerItem = pagerItems.get(0);
    }

    /**
     * On a page change, only the AdjustPager's seek bar can appear, and only while the adjust page
     * is current. The filter page's seek bar stays hidden here and is reopened by that page itself
     * when a filter is picked or tapped again. With show false, both are hidden.
     */
    private void showSeekBarLayout(boolean show) {
        if (show && (currentPagerItem instanceof FilterPager)) {
            ((FilterPager) pagerItems.get(0)).showSeekBarLayout(false);
            ((AdjustPager) pagerItems.get(1)).showSeekBarLayout(false);
        } else if (show && (currentPagerItem instanceof AdjustPager)) {
            ((FilterPager) pagerItems.get(0)).showSeekBarLayout(false);
            ((AdjustPager) pagerItems.get(1)).showSeekBarLayout(true);
        } else if (!show) {
            ((FilterPager) pagerItems.get(0)).showSeekBarLayout(false);
            ((AdjustPager) pagerItems.get(1)).showSeekBarLayout(false);
        }
    }

    public boolean isShow() {
        // isShown is true only when the panel and all of its ancestors are visible and attached to
        // a window.
        return layoutFilterMenu != null && layoutFilterMenu.isShown();
    }

    public boolean onBackPressed() {
        // Only the filter page can consume back. Any other page returns false, so the caller
        // handles the press.
        if (currentPagerItem instanceof FilterPager) {
            return ((FilterPager) currentPagerItem).onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The OK button is the only view that uses this listener.
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        // Showing the panel also applies the seek-bar rule for the current page.
        layoutFilterMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        showSeekBarLayout(show);
    }
}
