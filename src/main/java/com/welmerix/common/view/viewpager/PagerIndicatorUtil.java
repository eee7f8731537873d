package com.welmerix.common.view.viewpager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps an indicator on the page a ViewPager2 shows. The page count is left to the caller
 * (setCount), since the adapter may fill in later.
 */
public class PagerIndicatorUtil {

    private PagerIndicatorUtil() {
    }

    public static void bind(ViewPager2 viewPager, final ViewPagerIndicator indicator) {
        if (viewPager == null || indicator == null) {
            return;
        }
        indicator.setCurrentPosition(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
            }
        });
    }
}
