/*
 * Splash screen and first activity of the app. It hides the status and navigation bars and
 * initialises AdManager. On the first start recorded in AppHolder it also preloads ads. After
 * INTERVAL_TIME it posts message 0 to its Handler, which shows an ad and then opens MainActivity
 * and ends the splash. The Handler is the shared state: it is cleared when the ad flow starts and
 * when the activity is destroyed.
 */
package com.prisario.backgrounderaser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;

import res.LayoutIds;
import ads.AdManager;

public class WelcomeActivity extends BaseActivity {

    /**
     * Delay in milliseconds before sendEmptyMessageDelayed delivers message 0.
     */
    private static final int INTERVAL_TIME = 1500; //闪屏时间
    /**
     * Tied to the looper of the thread that builds the activity. Only message 0 is acted on.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                openMainActivityWithAds();
            }
        }
    };

    @Override
    public boolean isFirstActivity() {
        return true;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // If this splash is not the root of its task and the app has already started, it ends at
        // once instead of showing the splash and ads again.
        if (!isTaskRoot() && AppHolder.getInstance().isStarted()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public boolean hideNavigationBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_welcome;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        AdManager.init(getApplicationContext());
        preloadData();
    }


    private void openMainActivityWithAds() {
        // Clears any other queued messages so the delayed open cannot fire again while the ad flow
        // runs.
        handler.removeCallbacksAndMessages(null);
        AdManager.showAd(this, new Runnable() {
            @Override
            public void run() {
                // AdManager runs this callback when the ad step is done; MainActivity is started
                // before the splash is ended.
                AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                AndroidUtil.end(WelcomeActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending message so a delayed open cannot start MainActivity after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 数据加载
     */
    private void preloadData() {
        // AppHolder's started flag is set here only once. Ad preloading therefore happens on the
        // first splash only, while the delayed open is scheduled on every splash.
        if (!AppHolder.getInstance().isStarted()) {
            AppHolder.getInstance().setStarted(true);
            AdManager.preload(getApplication());
        }
        handler.sendEmptyMessageDelayed(0, INTERVAL_TIME);
    }
}
