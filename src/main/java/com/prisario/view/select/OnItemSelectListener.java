package com.prisario.view.select;

import android.view.View;

/**
 * Asked before an item of a {@link SelectGroupHelper} becomes the selected one.
 */
public interface OnItemSelectListener {

    /**
     * @return false to refuse the selection
     */
    boolean onItemSelect(View view, int position);
}
