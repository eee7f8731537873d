/*
 * Shows a static camera help layout inside a banner activity, with the toolbar's navigation button
 * acting as back. Billing changes are handled through the base class.
 */
package com.prisario.idphoto.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.idphoto.base.BaseBannerActivity;

import billing.BillingStateEvent;

import org.greenrobot.eventbus.Subscribe;

import res.IdRes;
import res.LayoutRes;
import skin.SkinTheme;
import task.ResumeTaskRunner;

public class CameraHelpActivity extends BaseBannerActivity implements View.OnClickListener {
    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_camera_help;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        ((Toolbar) findViewById(IdRes.toolbar)).setNavigationOnClickListener(this);
    }

    /**
     * The toolbar navigation is the only view that sends clicks here, so every click goes back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // Billing updates wait until the screen is resumed.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                onBillingStateChanged();
            }
        }, true);
    }
}
