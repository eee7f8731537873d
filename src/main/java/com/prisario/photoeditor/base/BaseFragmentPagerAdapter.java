package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager adapter over pages the subclass hands out by position ({@link #getItem}): each page
 * puts its view into the pager when shown and takes it out when dropped.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    public abstract BasePager getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePager page = getItem(position);
        page.attachToParent(container);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((BasePager) object).detachFromParent();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BasePager) object).getView() == view;
    }
}
