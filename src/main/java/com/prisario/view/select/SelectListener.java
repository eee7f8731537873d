package com.prisario.view.select;

import android.view.View;

/**
 * {@link OnItemSelectListener} under the name and method some menus use.
 */
public interface SelectListener extends OnItemSelectListener {

    boolean onSelect(View view, int position);

    @Override
    default boolean onItemSelect(View view, int position) {
        return onSelect(view, position);
    }
}
