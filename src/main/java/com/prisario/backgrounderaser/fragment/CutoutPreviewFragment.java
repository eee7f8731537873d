/*
 * Shows the host activity's current bitmap full screen in a preview view, with a back button that
 * leaves the screen. The fragment keeps its host as a CutoutActivity from onAttach and reads the
 * bitmap from it only after binding, through a runnable posted to the preview view.
 */
package com.prisario.backgrounderaser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutPreviewView;
import com.prisario.photoeditor.base.BaseFragment;

import res.ViewIds;
import res.LayoutIds;

public class CutoutPreviewFragment extends BaseFragment {

    private CutoutActivity mActivity;
    private CutoutPreviewView cutoutPreviewView;

    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_preview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a CutoutActivity and throws ClassCastException
        // otherwise; the stored reference is read later by the posted runnable in onBindView.
        mActivity = (CutoutActivity) context;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cutoutPreviewView = rootView.findViewById(ViewIds.cutout_preview_view);
        // Posting defers the bitmap hand-off until after onBindView returns and the view is
        // attached, so the preview view receives the bitmap once it is part of the hierarchy
        // rather than while the layout is still being bound.
        cutoutPreviewView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the activity's current bitmap, the working result, unlike the shape screen,
                // which starts from the original bitmap.
                cutoutPreviewView.setOriginalBitmap(mActivity.getCurrentBitmap());
            }
        });

        rootView.findViewById(ViewIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


}
