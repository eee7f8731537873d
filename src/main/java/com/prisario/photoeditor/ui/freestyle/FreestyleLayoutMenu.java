/*
 * Menu with two tabs, ratio and layout, held in a pager that cannot be swiped and has no page
 * animation, so pages change only through the tabs. The cancel button is hidden, and the ok button
 * becomes a dropdown icon that closes the menu. Page index 0 is the ratio panel and index 1 the
 * layout pager; refreshLayoutPager and setCurrentItem depend on that order.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class FreestyleLayoutMenu extends BaseMenu {

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private FreeStyleView freeStyleView;
    private List<BasePager> pagers;
    private List<String> titles;
    private FreestyleActivity activity;

    public FreestyleLayoutMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.initView();
    }

    /**
     * Casts entry 1, so the layout pager must stay second in pagers; this reloads its templates
     * for the activity's current photo size.
     */
    public void refreshLayoutPager() {
        ((FreestyleLayoutPager)pagers.get(1)).refreshData();
    }

    public int getHeight() {
        // Fixed 200dp height, converted to pixels.
        return DisplayUtils.dpToPx(this.activity, 200);
    }

    protected int getLayoutId() {
        return R.layout.layout_viewpager_menu;
    }

    public boolean isOverlay() {
        return true;
    }

    public void initView() {
        // Only one action button is shown, and it closes the menu.
        this.view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        ImageView btnOk = this.view.findViewById(R.id.btn_ok);
        btnOk.setImageResource(R.drawable.vector_dropdown);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FreestyleLayoutMenu.this.activity.hideMenu();
            }
        });
        this.tabLayout = this.view.findViewById(R.id.tabLayout);
        this.viewPager = this.view.findViewById(R.id.viewPager);
        FreestyleRatioPanel ratioPager = new FreestyleRatioPanel(this.activity);
        FreestyleLayoutPager layoutPager = new FreestyleLayoutPager(this.activity, this.freeStyleView);
        // A limit of 2 covers both pages, so switching tabs does not rebuild either one.
        this.viewPager.setOffscreenPageLimit(2);
        // Order sets the page index: 0 ratio, 1 layout.
        this.pagers = new ArrayList();
        this.pagers.add(ratioPager);
        this.pagers.add(layoutPager);
        // Titles follow the same order as pagers, so each tab gets its page's name.
        this.titles = new ArrayList();
        this.titles.add(this.activity.getString(R.string.p_ratio));
        this.titles.add(this.activity.getString(R.string.p_layout));
        TabFragmentAdapter adapter = new TabFragmentAdapter(this.activity, this.pagers, this.titles);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setScrollable(false);
        this.viewPager.setAnimation(false);
        // Tabs are built from the pager's adapter, so this has to run after setAdapter.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Tab indicator is 60dp wide and 2dp tall.
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DisplayUtils.dpToPx(this.activity, 60), DisplayUtils.dpToPx(this.activity, 2)));
        ViewUtils.disableTabTooltips(this.tabLayout);
    }

    public void setCurrentItem(int item) {
        // 0 opens the ratio tab, 1 the layout tab.
        this.viewPager.setCurrentItem(item);
    }
}
