package com.prisario.photoeditor.base;

import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * A page of the photo editor's menus (filter, adjust, colour, ... pages): a {@link PagerItem}, so
 * {@link com.prisario.photoeditor.adapter.PagerItemAdapter} shows it.
 */
public abstract class BasePager extends PagerItem {

    public BasePager(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * True when this page is on screen: its view is shown and, in a view pager, the pager's current
     * page is position (the pager keeps its neighbours laid out too).
     */
    public boolean isVisible(int position) {
        if (mContentView == null || !mContentView.isShown()) {
            return false;
        }
        ViewParent parent = mContentView.getParent();
        return !(parent instanceof ViewPager) || ((ViewPager) parent).getCurrentItem() == position;
    }
}
