/*
 * Makes a Toolbar's title scroll once as a marquee, set up on the first pre-draw pass after this
 * listener is added to the toolbar's view tree.
 */
package com.prisario.idphoto.utils;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

class MarqueeOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Toolbar toolbar;

    public MarqueeOnPreDrawListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters at once so the setup runs a single time; returning false cancels this frame.
        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
        TextView textView = ToolbarUtils.getTitleTextView(toolbar);
        if (textView != null) {
            textView.setHorizontallyScrolling(true);
            textView.setMarqueeRepeatLimit(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSelected(true);
        }
        return false;
    }
}
