package com.prisario.view.select;

import android.view.View;

/**
 * Shows a view as selected or not (e.g. View::setSelected, or a custom look).
 */
public interface ViewSelector {

    void setSelected(View view, boolean selected);
}
