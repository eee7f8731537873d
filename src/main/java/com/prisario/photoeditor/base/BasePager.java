package com.prisario.photoeditor.base;

import android.view.View;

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

    /** Whether the page shows: it is the page at position of the pager it is in. */
    public boolean isVisible(int position) {
        View view = getView();
        return view != null && view.getParent() instanceof ViewPager
                && ((ViewPager) view.getParent()).getCurrentItem() == position;
    }
}
