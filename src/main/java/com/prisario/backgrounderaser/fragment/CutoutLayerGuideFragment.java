/*
 * Shows a static full-screen layer guide; its root swallows all touches, and its back button
 * leaves through onBackPressed.
 */
package com.prisario.backgrounderaser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;

import res.LayoutIds;
import res.ViewIds;

/**
 * 图层引导页
 *
 */
public class CutoutLayerGuideFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_layer_guide;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consuming every touch keeps taps from reaching the views underneath while the guide is
        // up.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootView.findViewById(ViewIds.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_back uses this listener.
        onBackPressed();
    }
}
