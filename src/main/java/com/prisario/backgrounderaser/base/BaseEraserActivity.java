/*
 * Base screen for the eraser activities. setContentView sets window-inset padding for each
 * concrete activity according to ConfigManager.hideNavigation, gives the banner a minimum height
 * and looks up the loading animation. showLoadingView, and processing through it, then show or
 * hide that animation and block window touches while it is shown. Loading calls made before
 * setContentView, or with a layout that has no loading_view, do nothing.
 */
package com.prisario.backgrounderaser.base;

import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.dialog.DialogEraserExit;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.lb.library.DisplayUtils;
import callback.ExitCallback;
import insets.InsetsLayout;
import res.ViewIds;

public abstract class BaseEraserActivity extends BaseEditorActivity {
    /**
     * Stays null until setContentView finds loading_view; while null, isShowLoadingView returns
     * false and showLoadingView returns at once.
     */
    private LottieAnimationView loadingAnimationView;

    @Override
    public boolean hideNavigationBar() {
        return ConfigManager.hideNavigation;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // CutoutActivity always pads for the status bar and pads for the navigation bar only when
        // it is shown; CutoutEditorActivity pads for both only when navigation is shown; every
        // InsetsLayout consumes insets only when navigation is shown.
        if (view instanceof InsetsLayout) {
            if (this instanceof CutoutActivity) {
                ((InsetsLayout) view).setAllowStatusBarPadding(true);
                ((InsetsLayout) view).setAllowNavigationBarPadding(!ConfigManager.hideNavigation);
            } else if (this instanceof CutoutEditorActivity) {
                ((InsetsLayout) view).setAllowStatusBarPadding(!ConfigManager.hideNavigation);
                ((InsetsLayout) view).setAllowNavigationBarPadding(!ConfigManager.hideNavigation);
            }
            ((InsetsLayout) view).setConsumeSystemWindowInsets(!ConfigManager.hideNavigation);
        }
        BannerAdsViewGroup bannerAdsViewGroup = view.findViewById(ViewIds.banner_layout);
        if (bannerAdsViewGroup != null) {
            // With navigation hidden the banner keeps at least 24dp, converted to pixels for this
            // display; otherwise its minimum is 0.
            bannerAdsViewGroup.setMinimumHeight(ConfigManager.hideNavigation ? DisplayUtils.dp2px(this, 24.0f) : 0);
        }
        // Runs after super.setContentView, so the lookup searches the layout that was just set.
        loadingAnimationView = findViewById(ViewIds.loading_view);
    }


    /**
     * Builds a new DialogEraserExit on each call and hands the callback to it as its listener.
     */
    public void showExitDialog(ExitCallback callback) {
        DialogEraserExit dialog = new DialogEraserExit(this);
        dialog.setListener(callback);
        dialog.show();
    }

    /**
     * Marks the screen busy (true) or idle (false) with the loading overlay.
     */
    public void processing(boolean processing) {
        showLoadingView(processing);
    }

    public boolean isShowLoadingView() {
        return loadingAnimationView != null && loadingAnimationView.getVisibility() == View.VISIBLE;
    }

    public void showLoadingView(boolean show) {
        if (null == loadingAnimationView) {
            return;
        }
        if (show) {
            loadingAnimationView.playAnimation();
            loadingAnimationView.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while work runs; the else branch
            // must clear it, or the screen stays unresponsive after loading ends.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingAnimationView.setVisibility(View.GONE);
            loadingAnimationView.cancelAnimation();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

}
