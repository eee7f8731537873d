/*
 * Builds the filter menu from two tabs, filters and adjust. Each tab is a BasePager working on the
 * same TemplateViewGroup, and the tabs change only by tapping, not by swiping. currentPagerItem
 * follows the selected tab, so back presses and hide are sent to it. The adjust pager's seek bar
 * is shown only while its tab is selected and the menu is visible. While the menu is shown,
 * swapping in the template view is turned off and every pager reloads its data.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class TemplateFilterMenu extends BaseMenu implements View.OnClickListener {

    private TemplateActivity mActivity;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<BasePager> pagerItems;
    private List<String> titles;
    private BasePager currentPagerItem;
    private TemplateViewGroup templateViewGroup;

    public TemplateFilterMenu(TemplateActivity mActivity, TemplateViewGroup templateViewGroup) {
        super(mActivity);
        this.mActivity = mActivity;
        this.templateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 148 dp, in pixels.
        return DisplayUtils.dpToPx(mActivity, 148);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public void initView() {
        // Cancel is hidden, and the OK button becomes a dropdown icon that only hides the menu.
        this.view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setImageResource(R.drawable.vector_dropdown);
        btnOk.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        TemplateFilterPager templateFilterPager = new TemplateFilterPager(mActivity, templateViewGroup);
        TemplateAdjustPager templateAdjustProPager = new TemplateAdjustPager(mActivity, templateViewGroup);

        // Pager order must match the titles and the indexes used in onPageSelected: 0 is filters,
        // 1 is adjust.
        pagerItems = new ArrayList<>();
        pagerItems.add(templateFilterPager);
        pagerItems.add(templateAdjustProPager);

        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.p_filters));
        titles.add(mActivity.getString(R.string.p_adjust));
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(tabAdapter);
        // Swiping is off, so the pages change only through the tabs or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dpToPx(mActivity, 60), DisplayUtils.dpToPx(mActivity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
        // The cast requires the TabLayout's parent to be a LinearLayout; the 60 dp side margins
        // narrow the tab row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dpToPx(mActivity, 60);
        layoutParams.rightMargin = DisplayUtils.dpToPx(mActivity, 60);
        tabLayout.setLayoutParams(layoutParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                // Moving to adjust hides the filter pager's seek bar. The adjust seek bar is shown
                // only at position 1.
                if (position == 1)
                    ((TemplateFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
                ((TemplateAdjustPager) pagerItems.get(1)).showSeekBarLayout(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the filter pager, matching page 0 of the ViewPager.
        currentPagerItem = pagerItems.get(0);
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is passed entirely to whichever tab is current.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        templateViewGroup.setSwapEnabled(false);
        for (BasePager pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        // Showing the menu again restores the adjust seek bar if that tab was left selected.
        if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public void hide() {
        templateViewGroup.setSwapEnabled(true);
        // Hiding on the filter tab runs that pager's back handling; on the adjust tab it hides the
        // seek bar.
        if (currentPagerItem instanceof TemplateFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    /**
     * A change of page fires onPageSelected, which updates currentPagerItem and the seek bar
     * visibility.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}
