/*
 * Base activity for screens that may host a banner ad strip, keeping the layout in step with
 * AppSettings.showBannerAds. While banners are shown, an InsetsAwareView content root stops
 * padding for and consuming system window insets, the navigation bar is reported as hidden, and
 * the IdRes.K strip gets a 24dp minimum height; while they are not, the reverse applies.
 * setContentView applies these settings once at layout time, and onBillingStateChanged applies
 * them again whenever the flag may have changed.
 */
package com.prisario.idphoto.base;

import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.lb.library.DisplayUtils;

import fa.InsetsAwareView;

import callback.ActionCallback;

import res.IdRes;

public abstract class BaseBannerActivity extends BaseActivity {

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onBillingStateChanged() {
        // Only content roots of this type accept inset settings; any other root is left as it is.
        if (mContentView instanceof InsetsAwareView) {
            ((InsetsAwareView) mContentView).setAllowNavigationBarPadding(!AppSettings.showBannerAds);
            ((InsetsAwareView) mContentView).setConsumeSystemWindowInsets(!AppSettings.showBannerAds);
        }
        setSystemUiFlags(null);
        BannerAdsViewGroup adsLayout = findViewById(IdRes.K);
        // Screens without the IdRes.K layout skip the banner update. At density 2.0 the 24dp
        // minimum becomes 48px, and 0 lets a hidden strip collapse.
        if (adsLayout != null) {
            adsLayout.setVisibility(AppSettings.showBannerAds ? View.VISIBLE : View.GONE);
            adsLayout.setMinimumHeight(DisplayUtils.dp2px(this, AppSettings.showBannerAds ? 24.0F : 0.0F));
        }

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only the minimum height is set here, not the visibility; visibility is changed in
        // onBillingStateChanged.
        BannerAdsViewGroup adsLayout = findViewById(IdRes.K);
        if (adsLayout != null) {
            adsLayout.setMinimumHeight(DisplayUtils.dp2px(this, AppSettings.showBannerAds ? 24.0F : 0.0F));
        }
        if (view instanceof InsetsAwareView) {
            ((InsetsAwareView) view).setAllowNavigationBarPadding(!AppSettings.showBannerAds);
            ((InsetsAwareView) view).setConsumeSystemWindowInsets(!AppSettings.showBannerAds);
        }
    }

    @Override
    public boolean hideNavigationBar() {
        return AppSettings.showBannerAds;
    }

    public void showExitDialog(boolean checkAD, ActionCallback listener) {
        DialogExit dialogExit = new DialogExit(this, checkAD);
        dialogExit.setListener(listener);
        dialogExit.show();
    }
}
