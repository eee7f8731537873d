package com.welmerix.common.view.viewpager;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Material's TabLayoutMediator under the name its callers use: the callback configures each tab
 * itself (text, icon or custom view).
 */
public class TabPagerConnector {

    public interface TabConfigCallback extends TabLayoutMediator.TabConfigurationStrategy {
    }

    private final TabLayoutMediator mediator;

    public TabPagerConnector(TabLayout tabLayout, ViewPager2 viewPager, TabConfigCallback callback) {
        this.mediator = new TabLayoutMediator(tabLayout, viewPager, callback);
    }

    public void attach() {
        mediator.attach();
    }

    public void detach() {
        mediator.detach();
    }

    public boolean isAttached() {
        return mediator.isAttached();
    }
}
