package com.prisario.photoeditor.adapter;

import android.view.View;

/**
 * Click listener built from a grid holder and its adapter. The constructor keeps neither argument.
 */
class LayoutVerticalGridAdapter$LayoutVerticalGridHolder$1 implements View.OnClickListener {
    LayoutVerticalGridAdapter.LayoutVerticalGridHolder holder;
    LayoutVerticalGridAdapter adapter;

    public LayoutVerticalGridAdapter$LayoutVerticalGridHolder$1(LayoutVerticalGridAdapter.LayoutVerticalGridHolder holder, LayoutVerticalGridAdapter adapter) {

    }

    @Override
    public void onClick(View view) {
        throw null;
    }
}
