/*
 * A horizontal, vertically centred bar that treats its NavigationItem children as indexed tabs and
 * skips any other child when counting. After inflation it selects the index from the selectedIndex
 * attribute (default 0), gives each item the itemBackground drawable and routes item clicks to
 * itself. A click only reports the item's index to the registered listener. The selection moves
 * only when selectItem is called, which records the previous index so callers can read both.
 */
package com.welmerix.common.view.navigation;

import navigation.NavigationClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.DeviceUtils;
import com.welmerix.common.CommonDrawableRes;
import com.welmerix.common.StyleableAttrs;

import java.util.ArrayList;

public class NavigationLayout extends LinearLayout implements View.OnClickListener {
    private final int backgroundId;
    /**
     * Starts at -1, but the first selectItem from init overwrites it with the initial
     * selectedIndex, so after inflation both fields hold the same value.
     */
    private int lastSelectedIndex;
    private NavigationClickListener listener;
    private int selectedIndex;

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NavigationLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.lastSelectedIndex = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.NavigationLayout);
        this.backgroundId = obtainStyledAttributes.getResourceId(StyleableAttrs.NavigationLayout_itemBackground, CommonDrawableRes.navigation_item_background);
        this.selectedIndex = obtainStyledAttributes.getInt(StyleableAttrs.NavigationLayout_selectedIndex, 0);
        obtainStyledAttributes.recycle();
        // 0 and 16 are LinearLayout.HORIZONTAL and Gravity.CENTER_VERTICAL.
        setOrientation(0);
        setGravity(16);
    }

    public int getLastSelectedIndex() {
        return this.lastSelectedIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void init() {
        selectItem(this.selectedIndex);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof NavigationItem) {
                childAt.setBackgroundResource(this.backgroundId);
                childAt.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks are dropped before any work is done.
        if (this.listener == null) {
            return;
        }
        int childCount = getChildCount();
        ArrayList<NavigationItem> items = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof NavigationItem) {
                items.add((NavigationItem) childAt);
            }
        }
        // Indexes count NavigationItem children only, so with children item, divider, item a click
        // on the second item reports 1. The cast holds because this listener is set only on
        // NavigationItem children.
        int indexOf = items.indexOf((NavigationItem) view);
        if (indexOf >= 0) {
            this.listener.onNavigationClick(indexOf);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Clears every item, then marks the one at the given index. The index is stored even when out
     * of range, and then no item ends up selected.
     */
    public void selectItem(int selectedIndex) {
        int childCount = getChildCount();
        ArrayList<NavigationItem> items = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof NavigationItem) {
                items.add((NavigationItem) childAt);
            }
        }
        for (NavigationItem item : items) {
            item.setSelected(false);
        }
        this.lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            items.get(selectedIndex).setSelected(true);
        }
    }

    public void setNavigationItemWidth(int width, boolean fillScreen) {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NavigationItem) {
                count++;
            }
        }
        // Stretch the items to share the screen width when they would not cover it
        if (fillScreen && width * count < DeviceUtils.getScreenWidth(getContext())) {
            // For example, width 100 with 3 items on a 1080-pixel screen gives 300 < 1080, so each
            // item gets 1080 / 3 = 360. Integer division drops the remainder, and a width that
            // already covers the screen is kept.
            width = DeviceUtils.getScreenWidth(getContext()) / count;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof NavigationItem) {
                // Children of a LinearLayout carry LinearLayout.LayoutParams, so the cast holds;
                // setLayoutParams makes the view lay out again with the new width.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.width = width;
                childAt.setLayoutParams(layoutParams);
            }
        }
    }

    public void setOnNavigationClickListener(NavigationClickListener navigationClickListener) {
        this.listener = navigationClickListener;
    }
}
