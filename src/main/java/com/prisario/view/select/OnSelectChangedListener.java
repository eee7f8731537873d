package com.prisario.view.select;

import android.view.View;

/**
 * {@link OnItemSelectListener} under the name and method some menus use.
 */
public interface OnSelectChangedListener extends OnItemSelectListener {

    boolean onSelectChanged(View view, int position);

    @Override
    default boolean onItemSelect(View view, int position) {
        return onSelectChanged(view, position);
    }
}
