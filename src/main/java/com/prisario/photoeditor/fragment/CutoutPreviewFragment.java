/*
 * Previews the host activity's current bitmap in a CutoutPreviewView placed below a status bar
 * spacer. onAttach keeps the host as a CutoutActivity. onBindView then hands that activity's
 * bitmap to the preview view through a posted runnable, and the back button calls onBackPressed.
 */
package com.prisario.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.backgrounderaser.view.cutout.CutoutPreviewView;
import com.lb.library.StatusBarUtil;

import photo.editor.background.eraser.R;

public class CutoutPreviewFragment extends BaseFragment {
    private CutoutActivity mActivity;
    private CutoutPreviewView cutoutPreviewView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_preview;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // mActivity is needed later by the posted runnable.
        mActivity = (CutoutActivity) context;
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

        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.statusBar));

        cutoutPreviewView = view.findViewById(R.id.cutoutPreviewView);
        // Posting defers setOriginalBitmap until the view is attached and the main thread reaches
        // the queued message, instead of calling it while the view is still being bound.
        cutoutPreviewView.post(new Runnable() {
            @Override
            public void run() {
                cutoutPreviewView.setOriginalBitmap(mActivity.getCurrentBitmap());
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
