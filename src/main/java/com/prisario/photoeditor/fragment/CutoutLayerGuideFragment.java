/*
 * Shows a full-screen guide from the fragment_cutout_layer_guide layout. Its root consumes every
 * touch, and its back button calls onBackPressed from the base fragment.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;

import photo.editor.background.eraser.R;

public class CutoutLayerGuideFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_layer_guide;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swallow touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Only btn_back registers this listener, so every click that reaches here counts as a back
     * press and the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
