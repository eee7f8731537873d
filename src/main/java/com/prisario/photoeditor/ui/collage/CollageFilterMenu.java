/*
 * Bottom menu holding a filters page and an adjust page for the collage view in a non-swipeable
 * pager under a tab strip. It keeps the visible page in currentPagerItem, updated on page
 * selection, and uses it to route back presses and to show or hide the adjust page's seek-bar
 * layout as the menu opens, closes or changes tabs. Collage swapping is off while the menu is
 * shown, and both pages refresh their data on every show.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class CollageFilterMenu extends BaseMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageView collageView;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Order matters: index 0 is the filter page and index 1 the adjust page, and the page listener
     * casts by these indexes.
     */
    private List<BasePager> pagerItems;
    private BasePager currentPagerItem;
    private List<String> titles;

    public CollageFilterMenu(CollageActivity mActivity, CollageView collageView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.collageView = collageView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    @Override
    public void initView() {
        // Cancel is hidden and the OK button becomes a dropdown icon whose click only hides the
        // menu.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView imageView = view.findViewById(R.id.btn_ok);
        imageView.setImageResource(R.drawable.vector_dropdown);
        imageView.setOnClickListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);

        CollageFilterPager collageFilter = new CollageFilterPager(mActivity, collageView);
        CollageAdjustPager collageAdjust = new CollageAdjustPager(mActivity, collageView);

        pagerItems = new ArrayList<>();
        pagerItems.add(collageFilter);
        pagerItems.add(collageAdjust);

        titles = new ArrayList<>();
        titles.add(mActivity.getString(R.string.p_filters));
        titles.add(mActivity.getString(R.string.p_adjust));
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(tabFragmentAdapter);
        // Swiping and page animation are off, so pages change only through the tabs or
        // setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DisplayUtils.dp2px(mActivity, 60), DisplayUtils.dp2px(mActivity, 2)));
        ViewUtils.disableTabTooltips(tabLayout);
        // The cast requires the tab strip's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dp2px(mActivity, 60);
        layoutParams.rightMargin = DisplayUtils.dp2px(mActivity, 60);
        tabLayout.setLayoutParams(layoutParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                // Moving to the adjust page hides the filter page's seek bar; moving back to
                // filters does not show it again here.
                if (position == 1) {
                    ((CollageFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
                }
                ((CollageAdjustPager) pagerItems.get(1)).showSeekBarLayout(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set directly so currentPagerItem is non-null before any page change is reported.
        currentPagerItem = pagerItems.get(0);
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 148);
    }

    @Override
    public void show() {
        // Swapping collage cells is disabled while this menu is open, and invalidate redraws the
        // collage with that state.
        collageView.setSwapEnabled(false);
        collageView.invalidate();
        for (BasePager pager : pagerItems) {
            pager.refreshData();
        }
        if (currentPagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public void hide() {
        collageView.setSwapEnabled(true);
        collageView.invalidate();
        // The filter page gets its own back handling on close, while the adjust page only hides
        // its seek bar.
        if (currentPagerItem instanceof CollageFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Whatever the visible page returns decides whether the back press is consumed.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }


    /**
     * 0 opens filters, 1 opens adjust.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }
}
