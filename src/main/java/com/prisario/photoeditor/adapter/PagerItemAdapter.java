package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.PagerItem;

import java.util.List;

import skin.ThemeManager;

/**
 * Shows a fixed list of {@link PagerItem}s as the pages of a ViewPager.
 */
public class PagerItemAdapter extends PagerAdapter {
    private final List<? extends PagerItem> items;
    private final List<String> titles;

    /**
     * The pages already hold their activity; it is taken here for the callers' convenience only.
     */
    public PagerItemAdapter(AppCompatActivity activity, List<? extends PagerItem> items) {
        this(activity, items, null);
    }

    /** titles (may be null) name the pages for a tab strip set up with the pager. */
    public PagerItemAdapter(AppCompatActivity activity, List<? extends PagerItem> items, List<String> titles) {
        this.items = items;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PagerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerItem item = items.get(position);
        item.attachToParent(container);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((PagerItem) object).detachFromParent();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerItem) object).getView() == view;
    }

    /** Passes the current theme to every page. */
    public void notifyThemeChanged() {
        for (PagerItem item : items) {
            item.onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    public void refreshTheme() {
        notifyThemeChanged();
    }
}
