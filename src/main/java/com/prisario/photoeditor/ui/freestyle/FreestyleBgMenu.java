/*
 * Hosts the freestyle background menu: a tab bar over a pager with three pages (blur at index 0,
 * color at 1 and image groups at 2), plus a second-level container that the color and image pages
 * use for their sub-panels. The pages list, the titles list and the casts in every method all rely
 * on that fixed order. The setSelect* and selectImage methods keep the three pages consistent
 * after a background change by refreshing the blur page, updating the color page and setting or
 * clearing the image group. Back presses are forwarded to whichever page is showing.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class FreestyleBgMenu extends BaseMenu {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private List<BasePager> pages;
    private TabLayout tabLayout;
    /**
     * Public; its item indices follow the order of the pages list.
     */
    public NoScrollViewPager viewPager;
    private List<String> titles;
    /**
     * Container for second-level panels, shared by the color page and the image panel.
     */
    private FreestyleMenuContainer twoLevelMenu;

    public FreestyleBgMenu(FreestyleActivity freestyleActivity, FreestyleParentView freestyleParentView) {
        super(freestyleActivity);
        this.activity = freestyleActivity;
        this.parentView = freestyleParentView;
        initView();
    }

    /**
     * Clears both the color selection and the image-group selection, without refreshing the blur
     * page.
     */
    public void clearSelection() {
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectView(null);
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    /**
     * Marks image group i as chosen and clears the color selection, so only one page shows a
     * selection.
     */
    public void selectImage(int i) {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectView(null);
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(i);
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 152dp converted to pixels.
        return DisplayUtils.dp2px(this.activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collage_background;
    }

    /**
     * Switches the blur page's blur view off whenever the menu is hidden.
     */
    @Override
    public void hide() {
        ((FreestyleBgBlurPager) this.pages.get(0)).updateBlurView(false);
    }

    @Override
    public void initView() {
        this.twoLevelMenu = new FreestyleMenuContainer((ViewGroup) this.view.findViewById(R.id.layout_two_level));
        this.tabLayout = (TabLayout) this.view.findViewById(R.id.tabLayout);
        this.viewPager = (NoScrollViewPager) this.view.findViewById(R.id.viewPager);
        FreestyleBgBlurPager freestyleBgBlurPager = new FreestyleBgBlurPager(this.activity, this.parentView, this);
        FreestyleBgColorPager freestyleBgColorPager = new FreestyleBgColorPager(this.activity, this.parentView, this, this.twoLevelMenu);
        FreestyleBgPanel freestyleBgPanel = new FreestyleBgPanel(this.activity, this.parentView, this, this.twoLevelMenu);
        // Page order here is blur, color, image; the titles below must follow the same order.
        ArrayList arrayList = new ArrayList();
        this.pages = arrayList;
        arrayList.add(freestyleBgBlurPager);
        this.pages.add(freestyleBgColorPager);
        this.pages.add(freestyleBgPanel);
        ArrayList arrayList2 = new ArrayList();
        this.titles = arrayList2;
        arrayList2.add(this.activity.getString(R.string.p_blur));
        this.titles.add(this.activity.getString(R.string.p_color));
        this.titles.add(this.activity.getString(R.string.p_image));
        this.viewPager.setAdapter(new TabFragmentAdapter(this.activity, this.pages, this.titles));
        this.viewPager.setScrollable(false);
        this.viewPager.setAnimation(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DisplayUtils.dp2px(this.activity, 60.0f), DisplayUtils.dp2px(this.activity, 2.0f)));
        ViewUtils.disableTabTooltips(this.tabLayout);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            // On every page change the blur view is active only on the blur page, and any running
            // color pick is ended.
            @Override
            public void onPageSelected(int i) {
                ((FreestyleBgBlurPager) FreestyleBgMenu.this.pages.get(0)).updateBlurView(i == 0);
                FreestyleBgMenu.this.activity.onColorPickerEnd();
            }
        });
        this.view.findViewById(R.id.dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends any color pick before handing off to the activity's back handling.
                FreestyleBgMenu.this.activity.onColorPickerEnd();
                FreestyleBgMenu.this.activity.onBackPressed();
            }
        });
        // Opens on the color page by default.
        this.viewPager.setCurrentItem(1);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The result comes straight from the visible page's own onBackPressed.
        return this.pages.get(this.viewPager.getCurrentItem()).onBackPressed();
    }

    /**
     * Hands a picked blur image to the blur page, then clears the color and image-group selection.
     */
    public void onImageBlurPickBack(String str, boolean z) {
        ((FreestyleBgBlurPager) this.pages.get(0)).onImageBlurPickBack(str, z);
        clearSelection();
    }

    /**
     * Switches to the image page first, then opens the named group on it.
     */
    public void openGroup(String str) {
        this.viewPager.setCurrentItem(2);
        ((FreestyleBgPanel) this.pages.get(2)).openGroup(str);
    }

    public void refreshImageData() {
        ((FreestyleBgPanel) this.pages.get(2)).refreshData();
    }

    /**
     * Refreshes the blur page, applies the picked color on the color page and clears the image
     * group with -1.
     */
    public void setPickerColor(int i) {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setPickerColor(i);
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    public void setSelectBlackColor() {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectBlackColor();
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    public void setSelectColor() {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectColor();
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    /**
     * Same pattern as the other setSelect* methods: refresh blur, select on the color page, clear
     * the image group with -1.
     */
    public void setSelectGradientColor() {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectGradientColor();
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    public void setSelectMatteColor() {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectMatteColor();
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    public void setSelectWhiteColor() {
        ((FreestyleBgBlurPager) this.pages.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pages.get(1)).setSelectWhiteColor();
        ((FreestyleBgPanel) this.pages.get(2)).setSelectedGroup(-1);
    }

    @Override
    public void show() {
        FreestyleBgBlurPager freestyleBgBlurPager = (FreestyleBgBlurPager) this.pages.get(0);
        // Pictures are reloaded each time the menu is shown, then the blur view is turned on only
        // if the blur page is current.
        freestyleBgBlurPager.reloadPictures();
        freestyleBgBlurPager.updateBlurView(this.viewPager.getCurrentItem() == 0);
    }
}
