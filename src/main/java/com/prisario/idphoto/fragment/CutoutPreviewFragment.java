/*
 * Shows the host activity's current bitmap in a CutoutPreviewView that covers whatever lies
 * beneath it, with a back button wired to onBackPressed.
 */
package com.prisario.idphoto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.backgrounderaser.view.cutout.CutoutPreviewView;
import com.prisario.idphoto.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseFragment;

import res.IdRes;
import res.LayoutRes;

public class CutoutPreviewFragment extends BaseFragment {

    private CutoutActivity mActivity;

    private CutoutPreviewView cutoutPreviewView;

    @Override
    public int getViewLayoutId() {
        return LayoutRes.fragment_cutout_preview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CutoutActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (CutoutActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        // Returning true consumes every touch that reaches the root, so taps on empty areas do not
        // fall through to views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cutoutPreviewView = view.findViewById(IdRes.cutout_preview_view);
        // Posted so the bitmap is handed over on a later UI-thread pass, after the view is
        // attached, rather than while it is still being bound. The activity's bitmap is read at
        // that later moment.
        cutoutPreviewView.post(new Runnable() {
            @Override
            public void run() {
                cutoutPreviewView.setOriginalBitmap(mActivity.getCurrentBitmap());
            }
        });
        view.findViewById(IdRes.cutout_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
