/*
 * Holds one of two links, chosen by the constructor used. The two CustomTabLayout constructors
 * adapt TabBinder or TabViewBinder into a TabPagerBinder configurator. The plain-TabLayout
 * constructor builds a TabLayoutMediator that hands each tab to the caller. Only one of binder and
 * mediator is set for an instance, and attach, detach and refresh each branch on whether binder is
 * null.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Links a tab strip to a ViewPager2, one tab per page, under the binder names the sticker and ID
 * photo screens use: a {@link CustomTabLayout} whose tabs show a layout bound per page (see
 * {@link TabPagerBinder}), or a plain TabLayout configured tab by tab.
 */
public class TabPagerMediator {

    /**
     * TabBinder and TabViewBinder carry the same two calls under different names; each is turned
     * into a TabPagerBinder.TabConfigurator by its constructor.
     */
    public interface TabBinder {
        int getTabLayoutId();

        void bindTab(View tab, int position);
    }

    public interface TabViewBinder {
        int getTabLayoutId();

        void bindTabView(View customView, int index);
    }

    public interface TabConfigurator {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    /**
     * Set only by the two CustomTabLayout constructors, while mediator is set only by the
     * TabLayout one, so exactly one of the two is non-null.
     */
    private TabPagerBinder binder;
    private TabLayoutMediator mediator;

    public TabPagerMediator(CustomTabLayout tabLayout, ViewPager2 viewPager, final TabBinder tabBinder) {
        binder = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabConfigurator() {
            @Override
            public int getLayoutId() {
                return tabBinder.getTabLayoutId();
            }

            @Override
            public void configureTab(View root, int position) {
                tabBinder.bindTab(root, position);
            }
        });
    }

    public TabPagerMediator(CustomTabLayout tabLayout, ViewPager2 viewPager, final TabViewBinder tabBinder) {
        binder = new TabPagerBinder(tabLayout, viewPager, new TabPagerBinder.TabConfigurator() {
            @Override
            public int getLayoutId() {
                return tabBinder.getTabLayoutId();
            }

            @Override
            public void configureTab(View root, int position) {
                tabBinder.bindTabView(root, position);
            }
        });
    }

    /**
     * Here the caller configures each tab itself: no layout is inflated for it and no refresher is
     * set on the strip.
     */
    public TabPagerMediator(TabLayout tabLayout, ViewPager2 viewPager, final TabConfigurator configurator) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                configurator.onConfigureTab(tab, position);
            }
        });
    }

    /**
     * Returns this so that construction and attach can be chained.
     */
    public TabPagerMediator attach() {
        if (binder != null) {
            binder.attach();
        } else {
            mediator.attach();
        }
        return this;
    }

    /**
     * Detaching the binder also clears the strip's refresher; the plain mediator has none to
     * clear.
     */
    public void detach() {
        if (binder != null) {
            binder.detach();
        } else {
            mediator.detach();
        }
    }

    /** Binds every tab again (CustomTabLayout strips only). */
    public void refresh() {
        if (binder != null) {
            binder.refresh();
        }
    }
}
