/*
 * Turns a TabConfigurator whose methods are getTabLayoutId and onBindTab into a TabPagerBinder
 * configurator, and forwards attach and detach to that binder. It has no refresh method, so tabs
 * are bound again through CustomTabLayout.refresh() while the binder is attached.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Same link as {@link TabPagerBinder}, for callers that name the configurator's methods
 * getTabLayoutId and onBindTab.
 */
public class TabViewPagerMediator {

    public interface TabConfigurator {
        int getTabLayoutId();

        void onBindTab(View customTabView, int position);
    }

    private final TabPagerBinder binder;

    public TabViewPagerMediator(CustomTabLayout tabLayout, ViewPager2 viewPager, final TabConfigurator configurator) {
        this.binder = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabConfigurator() {
            @Override
            public int getLayoutId() {
                return configurator.getTabLayoutId();
            }

            @Override
            public void configureTab(View root, int position) {
                configurator.onBindTab(root, position);
            }
        });
    }

    /**
     * Unlike TabPagerBinder.attach, this returns nothing, so calls cannot be chained.
     */
    public void attach() {
        binder.attach();
    }

    public void detach() {
        binder.detach();
    }
}
