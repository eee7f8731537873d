/*
 * Shows the subscription screen. A ViewFlipper displays child 0 when ConfigManager.isVip is set
 * and child 1 otherwise, and three title rows expand or collapse the description below each one.
 * The flipper is set in bindView and again on each BillingStateEvent received through the app bus,
 * which isRegisterAppBus opts into. Each title click flips that row's selected state and syncs its
 * description; the subscribe text and icon both open ActivityBillingPurchase.
 */
package com.prisario.purchase.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.ConfigManager;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ViewUtil;

import info.AppInfo;
import org.greenrobot.eventbus.Subscribe;
import res.ColorRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import billing.BillingStateEvent;

public class ActivitySubscriptionManager extends BaseActivity implements View.OnClickListener {

    private ViewFlipper mViewFlipper;
    private TextView mTitleView1;
    private TextView mTitleView2;
    private TextView mTitleView3;
    private TextView mDesView1;
    private TextView mDesView2;
    private TextView mDesView3;
    private View mTvSubscribe;
    private View mIvSubscribe;

    /**
     * A description is visible exactly when its title is selected; callers change the selection
     * first and then call this.
     */
    private void toggleItemExpended(TextView titleView, TextView desView) {
        ViewUtil.setGone(desView, !titleView.isSelected());
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setTopPadding(view.findViewById(ViewIds.statusBarView));

        Toolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());

        mViewFlipper = view.findViewById(ViewIds.subscriptionFlipper);
        mViewFlipper.setDisplayedChild(ConfigManager.isVip ? 0 : 1);

        mTvSubscribe = view.findViewById(ViewIds.subscribeText);
        mTvSubscribe.setOnClickListener(this);
        mIvSubscribe = view.findViewById(ViewIds.subscribeIcon);
        mIvSubscribe.setOnClickListener(this);

        // Gives the subscribe text a rounded background filled with the app's primary color.
        Drawable drawable = DrawableUtil.createRoundDrawable(AndroidUtil.getColor(this, ColorRes.primaryColor), 0x26ffffff, DisplayUtils.dp2px(this, 4.0f));
        ViewUtil.setBackground(mTvSubscribe, drawable);

        mTitleView1 = view.findViewById(ViewIds.titleItem1);
        mTitleView2 = view.findViewById(ViewIds.titleItem2);
        mTitleView3 = view.findViewById(ViewIds.titleItem3);
        mDesView1 = view.findViewById(ViewIds.descItem1);
        mDesView2 = view.findViewById(ViewIds.descItem2);
        mDesView3 = view.findViewById(ViewIds.descItem3);
        // The second description is HTML; LinkMovementMethod makes its links respond to taps.
        mDesView2.setText(Html.fromHtml(getResources().getString(StringIds.termsHtml)));
        mDesView2.setMovementMethod(LinkMovementMethod.getInstance());
        // The third description is a format string filled in with the app name.
        mDesView3.setText(getString(StringIds.subscriptionDescription, AppInfo.getAppName()));

        // Only the first row starts expanded; the other two are not selected, so the calls below
        // hide their descriptions.
        mTitleView1.setSelected(true);
        toggleItemExpended(mTitleView1, mDesView1);
        toggleItemExpended(mTitleView2, mDesView2);
        toggleItemExpended(mTitleView3, mDesView3);

        mTitleView1.setOnClickListener(this);
        mTitleView2.setOnClickListener(this);
        mTitleView3.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.subscriptionManager;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Skips the update when bindView has not yet assigned the flipper; otherwise it re-reads the
     * VIP flag to pick the page.
     */
    @Subscribe
    public void onBillingStateChanged(BillingStateEvent event) {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(ConfigManager.isVip ? 0 : 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Each title click toggles only its own row, so several rows can be open at once.
        if (v == mTitleView1) {
            mTitleView1.setSelected(!mTitleView1.isSelected());
            toggleItemExpended(mTitleView1, mDesView1);
        } else if (v == mTitleView2) {
            mTitleView2.setSelected(!mTitleView2.isSelected());
            toggleItemExpended(mTitleView2, mDesView2);

        } else if (v == mTitleView3) {
            mTitleView3.setSelected(!mTitleView3.isSelected());
            toggleItemExpended(mTitleView3, mDesView3);

        } else if (v == mTvSubscribe || v == mIvSubscribe) {
            ActivityBillingPurchase.open(this);
        }
    }
}
