/*
 * Hosts a filter page and an adjust page under tabs, both editing the same `StitchView`. The pager
 * cannot be swiped, so pages change only through the tabs or `setCurrentItem()`.
 * `currentPagerItem` follows the selected page and decides how `hide()` and back presses are
 * handled. The adjust page's slider row is visible only while that page is current and the menu is
 * shown. `show()` refreshes both pages, so each one picks up the current photo or the global
 * settings.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class StitchFilterMenu extends BaseMenu implements View.OnClickListener {

    private List<BasePager> pagerItems;
    private List<String> titles;
    private BasePager currentPagerItem;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private StitchActivity mActivity;
    private StitchView stitchView;

    public StitchFilterMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // The menu's fixed height is 148dp, converted to pixels.
        return DisplayUtils.dpToPx(mActivity, 148);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public void hide() {
        // On hide, the filter page is sent a back press, and the adjust page's slider row is
        // hidden.
        if (currentPagerItem instanceof StitchFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public void initView() {
        // There is no cancel button. The OK button is restyled as a dropdown arrow that collapses
        // the menu.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.btn_ok);
        imageView.setImageResource(R.drawable.vector_dropdown);
        imageView.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        StitchFilterPager stitchFilterPager = new StitchFilterPager(mActivity, stitchView);
        StitchAdjustPager stitchAdjustPager = new StitchAdjustPager(mActivity, stitchView);
        pagerItems = new ArrayList<>();
        pagerItems.add(stitchFilterPager);
        pagerItems.add(stitchAdjustPager);
        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.p_filters));
        titles.add(mActivity.getString(R.string.p_adjust));
        TabFragmentAdapter adapter = new TabFragmentAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        // Swiping and page-change animation are turned off, so the two pages switch instantly.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The tab indicator is 60dp wide and 2dp tall, and the tab row is inset 60dp on each side.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dpToPx(mActivity, 60),
                DisplayUtils.dpToPx(mActivity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dpToPx(mActivity, 60f);
        layoutParams.rightMargin = DisplayUtils.dpToPx(mActivity, 60f);
        tabLayout.setLayoutParams(layoutParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index order matches `pagerItems`: 0 is the filter page, 1 is the adjust
                // page.
                currentPagerItem = pagerItems.get(position);
                // Entering the adjust page hides the filter page's slider. Returning to page 0
                // hides the adjust page's slider row but does not re-show the filter one here.
                if (position == 1) {
                    ((StitchFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
                }
                ((StitchAdjustPager) pagerItems.get(1)).showSeekBarLayout(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached after the adapter, so the first page is recorded as current by
        // hand.
        currentPagerItem = pagerItems.get(0);
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go to whichever page is showing, and that page's result is returned.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void setCurrentItem(int position) {
        // Changing to a different page fires `onPageSelected`, which updates `currentPagerItem`
        // and the slider rows.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void show() {
        // Both pages reload, so their values match whichever photo is current when the menu opens.
        for (BasePager pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
