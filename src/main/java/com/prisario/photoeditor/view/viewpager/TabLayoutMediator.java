/*
 * Wraps Material's mediator so callers implement this package's callback instead of the library's
 * strategy interface. attach and detach pass straight through.
 */
package com.prisario.photoeditor.view.viewpager;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Material's TabLayoutMediator (one tab per ViewPager2 page, kept in step both ways) under the
 * callback name the photo editor's tab pages use.
 */
public class TabLayoutMediator {

    public interface OnConfigureTabCallback {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private final com.google.android.material.tabs.TabLayoutMediator mediator;

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, final OnConfigureTabCallback callback) {
        // Each tab the library builds is handed to the callback with its page position. A null
        // callback fails only at the first tab configuration.
        mediator = new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager,
                new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        callback.onConfigureTab(tab, position);
                    }
                });
    }

    /**
     * No tabs are built or linked to the pager until attach runs.
     */
    public void attach() {
        mediator.attach();
    }

    public void detach() {
        mediator.detach();
    }
}
