/*
 * Creates one tab per ViewPager2 page through a TabLayoutMediator whose strategy inflates the
 * configurator's layout as the tab's custom view and passes that view, with the page index, to
 * configureTab. attach starts the mediator and registers refresh as the CustomTabLayout's
 * refresher, and detach undoes both. So refresh() on the strip reaches this binder only while it
 * is attached, and a binder attached later to the same strip replaces it.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Links a CustomTabLayout to a ViewPager2 (Material's TabLayoutMediator): one tab per page, each
 * showing the configurator's layout, bound through configureTab. Tabs follow the adapter's
 * changes; CustomTabLayout.refresh() binds them all again.
 */
public class TabPagerBinder {

    public interface TabConfigurator {
        int getLayoutId();

        void configureTab(View root, int position);
    }

    private final CustomTabLayout tabLayout;
    private final TabConfigurator configurator;
    private final TabLayoutMediator mediator;

    public TabPagerBinder(CustomTabLayout tabLayout, ViewPager2 viewPager, TabConfigurator configurator) {
        this.tabLayout = tabLayout;
        this.configurator = configurator;
        this.mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // setCustomView(int) inflates the layout, so getCustomView on the next line
                // returns the new view.
                tab.setCustomView(TabPagerBinder.this.configurator.getLayoutId());
                TabPagerBinder.this.configurator.configureTab(tab.getCustomView(), position);
            }
        });
    }

    public TabPagerBinder attach() {
        mediator.attach();
        // The mediator is attached first; the refresher lets the strip's refresh() reach this
        // binder's refresh.
        tabLayout.setRefresher(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        return this;
    }

    public void detach() {
        mediator.detach();
        tabLayout.setRefresher(null);
    }

    public void refresh() {
        // Runs configureTab again on the views the tabs already hold, without inflating new ones,
        // so each tab keeps its view and only its content changes; a tab with no custom view is
        // skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                configurator.configureTab(tab.getCustomView(), i);
            }
        }
    }
}
