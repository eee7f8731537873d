package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs, also those it makes itself from a ViewPager's adapter
 * (setupWithViewPager), are passed to a configuration strategy as they are added.
 */
public class ExtendTabLayout extends TabLayout {

    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull Tab tab, int position);
    }

    /** The same strategy under the name some callers use. */
    public interface TabConfigStrategy extends TabConfigurationStrategy {
    }

    private TabConfigurationStrategy strategy;

    public ExtendTabLayout(Context context) {
        super(context);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set before setupWithViewPager; tabs already present are configured at once.
     */
    public void setTabConfigurationStrategy(TabConfigurationStrategy strategy) {
        this.strategy = strategy;
        for (int i = 0; strategy != null && i < getTabCount(); i++) {
            strategy.onConfigureTab(getTabAt(i), i);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (strategy != null) {
            strategy.onConfigureTab(tab, position);
        }
    }
}
