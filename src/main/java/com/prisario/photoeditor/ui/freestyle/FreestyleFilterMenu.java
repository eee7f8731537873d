/*
 * Bottom overlay menu with two non-swipeable tabs, a filter page and an adjust page, both working
 * on the same FreeStyleView. currentPagerItem tracks the visible page and drives back presses,
 * hide and show. Hiding backs out of the filter page or hides the adjust page's seek bar, and
 * showing refreshes both pages and then restores the adjust seek bar if that page is current. The
 * page-change listener keeps the adjust seek bar visible only while the adjust tab is selected.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class FreestyleFilterMenu extends BaseMenu implements View.OnClickListener {
    private FreestyleActivity mActivity;
    private FreeStyleView freeStyleView;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<BasePager> pagerItems;
    private List<String> titles;
    /**
     * Visible page; starts as the filter page and is updated in onPageSelected.
     */
    private BasePager currentPagerItem;

    public FreestyleFilterMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height: 148 dp in pixels.
        return DisplayUtils.dip2px(mActivity, 148);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public void hide() {
        if (currentPagerItem instanceof FreestyleFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public void initView() {
        // Cancel is hidden and ok is reused as a dropdown icon whose click closes the menu.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView ok = (ImageView) view.findViewById(R.id.btn_ok);
        ok.setImageResource(R.drawable.vector_dropdown);
        ok.setOnClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        final FreestyleFilterPager filterPager = new FreestyleFilterPager(mActivity, freeStyleView);
        FreestyleAdjustPager adjustPager = new FreestyleAdjustPager(mActivity, freeStyleView);
        // Order matters: index 0 is the filter page and index 1 the adjust page, which
        // onPageSelected casts by index and setCurrentItem relies on.
        pagerItems = new ArrayList<>();
        pagerItems.add(filterPager);
        pagerItems.add(adjustPager);
        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.p_filters));
        titles.add(mActivity.getString(R.string.p_adjust));
        TabFragmentAdapter viewPagerAdapter = new TabFragmentAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // With swiping and animation off, pages change only through the tabs or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dip2px(mActivity, 60), DisplayUtils.dip2px(mActivity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        // Keeps the tab strip 60 dp in from each side.
        lp.leftMargin = DisplayUtils.dip2px(mActivity, 60);
        lp.rightMargin = DisplayUtils.dip2px(mActivity, 60);
        tabLayout.setLayoutParams(lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                // Moving to position 1 hides the filter seek bar and shows the adjust one; moving
                // to position 0 hides the adjust bar and leaves the filter page as it is.
                if (position == 1) {
                    ((FreestyleFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
                }
                ((FreestyleAdjustPager) pagerItems.get(1)).showSeekBarLayout(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Set directly because the listener has not reported a selection for the first page.
        currentPagerItem = pagerItems.get(0);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is delegated to the visible page, and its result decides whether the press was
        // consumed.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void setCurrentItem(int item) {
        // Item 0 is filters and 1 is adjust; a real page change also runs onPageSelected above.
        viewPager.setCurrentItem(item);
    }

    @Override
    public void show() {
        // Every page is refreshed each time the menu opens, not only the visible one.
        for (BasePager item : pagerItems) {
            item.refreshData();
        }
        if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
