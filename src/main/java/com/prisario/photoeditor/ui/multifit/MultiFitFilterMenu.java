/*
 * Bottom menu with two tabs, Filters (0) and Adjust (1), each a BasePager over the shared
 * MultiFitConfigure. currentPagerItem tracks the visible tab and decides how back presses, hide
 * and show are handled. The Adjust seek bar is shown or hidden as the page changes and as the menu
 * opens or closes. show refreshes both pagers from the configuration. The OK button, shown as a
 * dropdown icon, asks the activity to hide the menu.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class MultiFitFilterMenu extends BaseMenu implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;

    private List<BasePager> pagerItems;
    private List<String> titles;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Updated in onPageSelected and starts as the filter pager. It is never null after initView.
     */
    private BasePager currentPagerItem;

    public MultiFitFilterMenu(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed height of 148dp, converted to pixels.
        return DisplayUtils.dpToPx(mActivity, 148.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public void hide() {
        // The filter pager runs its own back handling when the menu hides. The adjust pager only
        // hides its seek bar.
        if (currentPagerItem instanceof MultiFitFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public void initView() {
        // Only one button is used: cancel is hidden and OK becomes a dropdown that closes the
        // menu.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView imgComplete = (ImageView) view.findViewById(R.id.btn_ok);
        imgComplete.setImageResource(R.drawable.vector_dropdown);
        imgComplete.setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        MultiFitFilterPager filterPager = new MultiFitFilterPager(mActivity, multiFitConfigure);
        MultiFitAdjustPager adjustPager = new MultiFitAdjustPager(mActivity, multiFitConfigure);
        pagerItems = new ArrayList<>();
        pagerItems.add(filterPager);
        pagerItems.add(adjustPager);
        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.p_filters));
        titles.add(mActivity.getString(R.string.p_adjust));
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(tabFragmentAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dpToPx(mActivity, 60.0F), DisplayUtils.dpToPx(mActivity, 2.0F)));
        ViewUtils.disableTabTooltips(tabLayout);
        // This cast requires the tab layout's parent to be a LinearLayout. The 60dp side margins
        // narrow the tab strip.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dpToPx(mActivity, 60.0F);
        layoutParams.rightMargin = DisplayUtils.dpToPx(mActivity, 60.0F);
        tabLayout.setLayoutParams(layoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to Adjust hides the filter seek bar. The adjust seek bar is visible only
                // while page 1 is selected.
                currentPagerItem = pagerItems.get(position);
                if (position == 1) {
                    ((MultiFitFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
                }
                ((MultiFitAdjustPager) pagerItems.get(1)).showSeekBarLayout(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not report the starting page through onPageSelected, so the first pager
        // is set here.
        currentPagerItem = pagerItems.get(0);
    }

    @Override
    public boolean onBackPressed() {
        // Passes back to the visible pager and returns whatever it reports.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered, so any click here closes the menu.
        mActivity.hideMenu();
    }

    /**
     * A change of page runs onPageSelected, which updates currentPagerItem and the seek bars.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void show() {
        // Both pagers reload, so each reflects any configuration change made while the menu was
        // closed.
        for (BasePager pager : pagerItems) {
            pager.refreshData();
        }
        // Restores the seek bar that hide removed, but only when Adjust is the current tab.
        if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
