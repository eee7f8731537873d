package com.prisario.photoeditor.ui.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes every event, so touches stop at this view.
 */
class BottomMenuManager$1 implements View.OnTouchListener {
    BottomMenuManager manager;

    BottomMenuManager$1(BottomMenuManager manager) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
