/*
 * A horizontal row that treats its NavigationAdjustItem children as an indexed tab set. Indices
 * count item children only, so other views in the row are skipped both when a click is reported
 * and when selectItem picks a tab. After inflation the first item is selected and this layout
 * becomes the click listener of each item present. A click is only reported to the
 * NavigationClickListener; the highlight moves only when selectItem is called.
 */
package com.prisario.idphoto.view.navigation;

import navigation.NavigationClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdjustLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the last in-range index passed to selectItem. reset leaves it unchanged.
     */
    private int selectedIndex;
    private NavigationClickListener listener;

    public NavigationAdjustLayout(Context context) {
        this(context, null);
    }

    public NavigationAdjustLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int childCount = getChildCount();
            List<NavigationAdjustItem> children = new ArrayList<>();
            for (int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                if (child instanceof NavigationAdjustItem) {
                    children.add((NavigationAdjustItem) child);
                }
            }
            int indexOf = children.indexOf((NavigationAdjustItem) v);
            if (indexOf >= 0) {
                listener.onNavigationClick(indexOf);
            }
        }
    }

    /**
     * selectItem runs before the click wiring; views added after inflation get no click listener
     * from here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        selectItem(0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationAdjustItem) {
                child.setOnClickListener(this);
            }
        }
    }

    /**
     * Forwards the theme change to each item so their tint and text colours follow the theme.
     */
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof NavigationAdjustItem) {
                ((NavigationAdjustItem) view).onThemeChanged();
            }
        }
    }

    /**
     * Deselects every item without touching selectedIndex, so getSelectedIndex still returns the
     * previous tab.
     */
    public void reset() {
        int childCount = getChildCount();
        List<NavigationAdjustItem> children = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof NavigationAdjustItem) {
                children.add((NavigationAdjustItem) child);
            }
        }
        for (NavigationAdjustItem adjustItem : children) {
            adjustItem.setSelected(false);
        }
    }

    /**
     * An index at or past the item count leaves both the selection and selectedIndex unchanged.
     * Otherwise every item is cleared first, so exactly one item ends up selected.
     */
    public void selectItem(int index) {
        int childCount = getChildCount();
        List<NavigationAdjustItem> children = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child instanceof NavigationAdjustItem) {
                children.add((NavigationAdjustItem) child);
            }
        }
        if (index >= children.size()) {
            return;
        }
        for (NavigationAdjustItem adjustItem : children) {
            adjustItem.setSelected(false);
        }
        children.get(index).setSelected(true);
        this.selectedIndex = index;
    }

    /**
     * A null listener makes clicks do nothing, because onClick checks for it first.
     */
    public void setOnNavigationClickListener(NavigationClickListener listener) {
        this.listener = listener;
    }
}
