package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout with spacing around its tab views and a refresh() that asks the attached binder
 * (TabPagerBinder, TabViewPagerMediator) to bind every tab's custom view again, e.g. after a
 * theme change.
 */
public class CustomTabLayout extends TabLayout {
    private int startSpace;
    private int tabSpace;
    private int endSpace;
    private Runnable refresher;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Space before the first tab, between two tabs and after the last tab, in pixels.
     */
    public void setTabSpace(int start, int space, int end) {
        this.startSpace = start;
        this.tabSpace = space;
        this.endSpace = end;
        applyTabSpace();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabSpace();
    }

    @Override
    public void removeTabAt(int position) {
        super.removeTabAt(position);
        applyTabSpace();
    }

    private void applyTabSpace() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        int count = strip.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = strip.getChildAt(i);
            ViewGroup.LayoutParams lp = tabView.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                mlp.setMarginStart(i == 0 ? startSpace : tabSpace);
                mlp.setMarginEnd(i == count - 1 ? endSpace : 0);
                tabView.setLayoutParams(mlp);
            }
        }
    }

    /**
     * Set by the binder that owns the tabs' custom views.
     */
    public void setRefresher(Runnable refresher) {
        this.refresher = refresher;
    }

    public void refresh() {
        if (refresher != null) {
            refresher.run();
        }
    }
}
