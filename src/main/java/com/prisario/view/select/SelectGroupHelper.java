package com.prisario.view.select;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single choice among the item views of a container: every descendant with the item id is an
 * item (in layout order); a click on an item selects it. The selected item, and its mark view
 * (the descendant with the mark id), are shown through the {@link ViewSelector}; the others are
 * shown unselected. -1 means nothing is selected.
 */
public class SelectGroupHelper {
    private final ViewSelector selector;
    private final List<View> itemViews = new ArrayList<>();
    private final List<View> markViews = new ArrayList<>();
    private int selectedIndex = -1;
    private OnItemSelectListener onItemSelectListener;

    public SelectGroupHelper(ViewSelector selector) {
        this.selector = selector != null ? selector : new ViewSelector() {
            @Override
            public void setSelected(View view, boolean selected) {
                view.setSelected(selected);
            }
        };
    }

    public void init(View container, int itemId, int markId) {
        itemViews.clear();
        markViews.clear();
        selectedIndex = -1;
        collect(container, itemId);
        for (int i = 0; i < itemViews.size(); i++) {
            final View item = itemViews.get(i);
            markViews.add(markId == View.NO_ID ? null : item.findViewById(markId));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
        refresh();
    }

    private void collect(View view, int itemId) {
        if (view == null) {
            return;
        }
        if (view.getId() == itemId) {
            itemViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), itemId);
            }
        }
    }

    /**
     * Adds the views as items after the ones there are (without mark views); a click selects one.
     */
    public void addViews(View... views) {
        for (View item : views) {
            itemViews.add(item);
            markViews.add(null);
            final int position = itemViews.size() - 1;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
        refresh();
    }

    /** Selects the item as a click would, asking the listener first. */
    public void select(int position) {
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        if (onItemSelectListener != null && !onItemSelectListener.onItemSelect(itemViews.get(position), position)) {
            return;
        }
        selectedIndex = position;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < itemViews.size(); i++) {
            boolean selected = i == selectedIndex;
            selector.setSelected(itemViews.get(i), selected);
            View mark = markViews.get(i);
            if (mark != null) {
                selector.setSelected(mark, selected);
            }
        }
    }

    public List<View> getItemViews() {
        return Collections.unmodifiableList(itemViews);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the item as a click would, asking the listener first; -1 clears the selection.
     */
    public void setSelectedIndex(int index) {
        if (index == -1) {
            selectedIndex = -1;
            refresh();
        } else {
            select(index);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        setOnItemSelectListener(listener);
    }

    public void setSelectListener(OnItemSelectListener listener) {
        setOnItemSelectListener(listener);
    }

    public void setOnSelectChangedListener(OnItemSelectListener listener) {
        setOnItemSelectListener(listener);
    }
}
