/*
 * Blocking loading dialog that shows an animated LoadingDrawable. It cannot be closed by touching
 * outside, and it follows the host activity's choice of hiding the navigation bar.
 */
package com.prisario.idphoto.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseDialog;

import k8.LoadingDrawable;

import res.IdRes;
import res.LayoutRes;

public class AutoAddClothesDialog extends BaseDialog {
    private TextView tipsView;
    private View loadingView;
    private LoadingDrawable loadingDrawable;

    @Override
    public boolean isNavigationBarsHidden() {
        return mActivity.hideNavigationBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.D, null);
        loadingView = rootView.findViewById(IdRes.R1);
        loadingDrawable = new LoadingDrawable();
        loadingView.setBackground(loadingDrawable);
        tipsView = rootView.findViewById(IdRes.S1);
        // The animation starts with the view and is stopped when the view is destroyed.
        loadingDrawable.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The drawable is null when the view was never created, because only onCreateView builds
        // it.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        super.onDestroyView();
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }
}
