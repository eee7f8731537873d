/*
 * STAND-IN: replaces the banner ad container (an outside ad service). It is a plain FrameLayout
 * that loads and shows no ad; whatever the layout puts in it, and its background and minimum
 * height, show as set.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsViewGroup extends FrameLayout {

    public BannerAdsViewGroup(Context context) {
        super(context);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
