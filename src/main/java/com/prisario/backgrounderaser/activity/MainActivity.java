/*
 * Home screen that shows background groups and cutout templates in one HomeAdapter list, switches
 * the banner ads by purchase state, and passes template selection on to the editor. Data arrives
 * over the bus: CutoutBgUpdateEvent and CutoutTemplateUpdateEvent reload from FrameBeanManager and
 * TemplateManager. bindView calls both handlers once with null, so data already held shows before
 * FrameBeanManager.init and TemplateManager.refresh run. The billing init started in bindView is
 * answered by BillingStateEvent, which toggles both banners.
 */
package com.prisario.backgrounderaser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.R;
import com.prisario.backgrounderaser.adapter.HomeAdapter;
import com.prisario.backgrounderaser.app.AppPhotoSelectCallback;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.view.BannerAdsViewGroup;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHolder;
import com.lb.library.DebugConfig;
import com.lb.library.DisplayUtils;

import ads.AdsManager;

import event.CutoutBgUpdateEvent;

import decoration.SpaceItemDecoration;

import event.CutoutTemplateUpdateEvent;
import event.TemplateRefreshEvent;
import event.TemplateSelectEvent;

import org.greenrobot.eventbus.Subscribe;

import billing.BillingStateEvent;

import frame.FrameBeanManager;

import manager.TemplateManager;

import skin.SkinTheme;

import java.util.LinkedHashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private LinkedHashMap<String, List<ServerImage>> serverImages;
    private CutoutTemplateBean cutoutTemplateBean;

    /**
     * Shared by the toolbar navigation and the settings image; only a view with the image_setting
     * id starts SettingActivity.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_setting) {
                AndroidUtil.start(MainActivity.this, SettingActivity.class);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        ConfigManager.getInstance().setPhotoSelectCallback(new AppPhotoSelectCallback());
        // Ads show only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            AdsManager.show(this);
        }

        BannerAdsViewGroup bannerAdsViewGroup = findViewById(R.id.bannerView);
        bannerAdsViewGroup.setBackgroundColor(Color.WHITE);
        bannerAdsViewGroup.setMinimumHeight(0);
        UpdateManager.getInstance().check(this, savedInstanceState);
        // billing answers with the purchase state (BillingStateEvent), which sets the banners
        ConfigManager.getInstance().getBilling().init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(mOnClickListener);
        findViewById(R.id.image_setting).setOnClickListener(mOnClickListener);

        recyclerView = findViewById(R.id.recycler_view);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, false, true, 0, DisplayUtils.dp2px(this, 16));
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        homeAdapter = new HomeAdapter(this);
        recyclerView.setAdapter(homeAdapter);

        onCutoutBgUpdate(null);
        onCutoutTemplateUpdate(null);
        FrameBeanManager.init();
        TemplateManager.refresh();

    }

    @Subscribe
    public void onBillingStateChanged(BillingStateEvent event) {
        // Both the top and the bottom banner follow ConfigManager.isPro: hidden for pro users,
        // shown otherwise.
        findViewById(R.id.bannerViewTop).setVisibility(ConfigManager.isPro ? View.GONE : View.VISIBLE);
        findViewById(R.id.bannerView).setVisibility(ConfigManager.isPro ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onCutoutBgUpdate(CutoutBgUpdateEvent event) {
        serverImages = FrameBeanManager.getServerImages();
        if (serverImages == null) {
            return;
        }
        // Errors from the adapter are swallowed and logged only when DebugConfig.DEBUG is set.
        try {
            homeAdapter.setBackgroundGroups(serverImages);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Subscribe
    public void onCutoutTemplateUpdate(CutoutTemplateUpdateEvent event) {
        cutoutTemplateBean = TemplateManager.getTemplateBean();
        // A null bean leaves the adapter with the data it already has.
        if (cutoutTemplateBean == null) return;
        try {
            homeAdapter.setTemplateBean(cutoutTemplateBean);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                DebugConfig.log("myLog", e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        // AppHolder is told of the resume before super.onResume; onSelectedTemplate relies on
        // AppHolder.getTopActivity to tell whether this screen is in front.
        AppHolder.getInstance().onActivityResumed(this);
        super.onResume();
        // Guards against the adapter not having been created yet, as onTemplateRefresh does too.
        if (homeAdapter != null) {
            homeAdapter.refresh();
        }
    }

    @Subscribe
    public void onSelectedTemplate(TemplateSelectEvent event) {
        // CutoutTemplateListActivity handles the same event, and only the activity on top opens
        // the editor.
        if (AppHolder.getInstance().getTopActivity().equals(this)) {
            CutoutEditorActivity.openActivity(this, event.getTemplate());
        }
    }

    @Subscribe
    public void onTemplateRefresh(TemplateRefreshEvent event) {
        if (homeAdapter != null) {
            homeAdapter.refresh();
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        homeAdapter.refreshTheme();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity ends only when AdsManager.showExit runs
        // the Runnable that calls AndroidUtil.end.
        AdsManager.showExit(this, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(MainActivity.this);
            }
        });
    }

}
