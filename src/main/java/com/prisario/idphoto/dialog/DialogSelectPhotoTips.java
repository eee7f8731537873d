/*
 * Tips dialog with a single confirm button that closes it; touches outside do not close it. It
 * dims the screen behind it by 0.5, uses a transparent navigation bar, and takes its width from
 * DeviceUtils.getWidthRatio with a ratio of 0.86. The button gets the primary style when it is
 * created and again on every theme change.
 */
package com.prisario.idphoto.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.lb.library.DeviceUtils;

import skin.SkinTheme;

import res.IdRes;
import res.LayoutRes;

public class DialogSelectPhotoTips extends BaseDialog {

    private TextView confirmButton;

    @Override
    public boolean isNavigationBarsHidden() {
        return mActivity.hideNavigationBar();
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.P, null);
        confirmButton = rootView.findViewById(IdRes.u1);
        // dismissAllowingStateLoss avoids an exception when the tap arrives after the activity has
        // saved its state.
        confirmButton.setOnClickListener(v -> dismissAllowingStateLoss());
        DeviceUtil.applyPrimaryStyle(confirmButton);
        return rootView;
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        // The button is null before onCreateView, when there is nothing to restyle.
        if (confirmButton != null) {
            DeviceUtil.applyPrimaryStyle(confirmButton);
        }
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        layoutParams.width = DeviceUtils.getWidthRatio(mActivity, 0.86f);
    }

    @Override
    public boolean isNavigationTransparent() {
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }
}
