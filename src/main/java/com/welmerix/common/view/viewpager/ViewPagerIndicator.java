package com.welmerix.common.view.viewpager;

/**
 * A page indicator: told how many pages there are and which one is showing.
 */
public interface ViewPagerIndicator {

    void setCount(int count);

    void setCurrentPosition(int position);
}
