/*
 * Hosts a two-tab panel for the current overlay sticker, with filter presets on the first page and
 * colour adjustments on the second. Each page is a BasePager built against the same StickerView.
 * Swiping is turned off, and the page listener tracks which pager is current to decide which seek
 * bar row is visible. show(true) reloads both pagers from the current sticker before revealing the
 * panel. Back presses go to the filter page when it is current, and the OK button routes through
 * the activity's back handling.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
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

public class CollageOverlayFilterMenu implements View.OnClickListener {
    private CollageActivity mActivity;
    private StickerView stickerView;
    private ViewGroup layoutFilterMenu;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    /**
     * Order matters: index 0 must be the filter pager and index 1 the adjust pager, because
     * showSeekBarLayout casts by position. titles follows the same order.
     */
    private List<BasePager> pagerItems;
    private List<String> titles;
    private BasePager currentPagerItem;

    public CollageOverlayFilterMenu(CollageActivity activity, StickerView stickerView) {
        this.mActivity = activity;
        this.stickerView = stickerView;
        layoutFilterMenu = activity.findViewById(R.id.layout_overlay_filter_menu);
        // Consume touches so they do not reach the views underneath
        layoutFilterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutFilterMenu.findViewById(R.id.btn_filter_ok).setOnClickListener(this);

        tabLayout = layoutFilterMenu.findViewById(R.id.tabLayout);
        viewPager = layoutFilterMenu.findViewById(R.id.viewPager);
        CollageOverlayFilterPager findFilterPager = new CollageOverlayFilterPager(activity, stickerView);
        CollageOverlayAdjustPager findAdjustPager = new CollageOverlayAdjustPager(activity, stickerView);
        pagerItems = new ArrayList<>();
        pagerItems.add(findFilterPager);
        pagerItems.add(findAdjustPager);

        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_filters));
        titles.add(activity.getString(R.string.p_adjust));

        viewPager.setAdapter(new TabFragmentAdapter(activity, pagerItems, titles));
        // With swiping off, pages change only through the tab bar.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The indicator is sized from two dip values converted to pixels for this screen.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity,
                DisplayUtils.dipToPx(activity, 60.0f), DisplayUtils.dipToPx(activity, 2.0f)));
        ViewUtils.disableTabTooltips(tabLayout);
        // The cast requires the tab bar's layout params to be LinearLayout params. Margins of 60dp
        // on each side narrow the tab row.
        LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        tabLayoutParams.leftMargin = DisplayUtils.dipToPx(activity, 60.0f);
        tabLayoutParams.rightMargin = DisplayUtils.dipToPx(activity, 60.0f);
        tabLayout.setLayoutParams(tabLayoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change records the new current pager and re-evaluates which seek bar
                // row to show.
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts as the filter page and persists across show calls, so reopening the panel keeps
        // the last page's seek bar choice.
        currentPagerItem = pagerItems.get(0);
    }

    private void showSeekBarLayout(boolean show) {
        // The adjust page shows only its own seek bar row, while the filter page or a hide request
        // hides both rows. For example, selecting the adjust tab calls this with true and reveals
        // the adjust row.
        if (show && currentPagerItem instanceof CollageOverlayAdjustPager) {
            ((CollageOverlayFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
            ((CollageOverlayAdjustPager) pagerItems.get(1)).showSeekBarLayout(true);
        } else if (!show || currentPagerItem instanceof CollageOverlayFilterPager) {
            ((CollageOverlayFilterPager) pagerItems.get(0)).showSeekBarLayout(false);
            ((CollageOverlayAdjustPager) pagerItems.get(1)).showSeekBarLayout(false);
        }
    }

    public boolean isShow() {
        return layoutFilterMenu != null && layoutFilterMenu.isShown();
    }

    public boolean onBackPressed() {
        // Only the filter page handles back. A false result tells the caller to handle it, as
        // happens on the adjust page.
        if (currentPagerItem instanceof CollageOverlayFilterPager) {
            return ((CollageOverlayFilterPager) currentPagerItem).onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // OK closes the panel through the activity's back handling, so it behaves like a back
        // press.
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        int visible = show ? View.VISIBLE : View.GONE;
        if (show) {
            // Both pagers reload from the current sticker before the panel becomes visible, so
            // each reflects that sticker's filter state.
            pagerItems.get(0).refreshData();
            pagerItems.get(1).refreshData();
        }
        layoutFilterMenu.setVisibility(visible);
        // Hiding the panel also hides both seek bar rows; the adjust pager's row lives in the
        // activity layout, outside this panel.
        showSeekBarLayout(show);
    }
}
