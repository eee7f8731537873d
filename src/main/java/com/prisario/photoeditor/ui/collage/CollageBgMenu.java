/*
 * Builds the collage background menu with three tabs, blur, color and image, each backed by a
 * pager in a view pager that cannot be swiped. The color and image pagers get the shared
 * CollageMenuContainer, where second-level panels such as the color, gradient, matte and image
 * lists are attached. Those panels call back into the public select methods when OK is pressed.
 * Each of these refreshes the blur pager, updates the color pager's mark and clears or sets the
 * image group index, so that at most one tab shows a selection. Back presses go to whichever page
 * is current.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class CollageBgMenu extends BaseMenu {

    private CollageActivity activity;
    private CollageParentView collageParentView;
    private TabLayout tabLayout;
    /**
     * Public so other classes can read or change the current tab.
     */
    public NoScrollViewPager viewPager;
    private List<String> titles;
    private List<com.prisario.photoeditor.base.BasePager> pages;
    /**
     * Holds the second-level panels opened from the color and image tabs.
     */
    private CollageMenuContainer levelLayout;

    public CollageBgMenu(CollageActivity act, CollageParentView collageParentView) {
        super(act);
        this.activity = act;
        this.collageParentView = collageParentView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collage_background;
    }

    @Override
    public void initView() {
        // The layout_two_level view from the inflated menu becomes the container for second-level
        // panels.
        levelLayout = new CollageMenuContainer(view.findViewById(R.id.layout_two_level));
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        CollageBgBlurPager blurPager = new CollageBgBlurPager(activity, collageParentView, this);
        CollageBgColorPager colorPager = new CollageBgColorPager(activity, collageParentView, this, levelLayout);
        CollageBgGroupPager imagePager = new CollageBgGroupPager(activity, collageParentView, this, levelLayout);

        // Order matters: index 0 is blur, 1 is color and 2 is image, and every cast in the methods
        // below relies on it.
        pages = new ArrayList<>();
        pages.add(blurPager);
        pages.add(colorPager);
        pages.add(imagePager);
        // Titles are matched to pages by index, so this list must keep the same order as pages.
        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_blur));
        titles.add(activity.getString(R.string.p_color));
        titles.add(activity.getString(R.string.p_image));
        TabFragmentAdapter mAdapter = new TabFragmentAdapter(activity, pages, titles);
        viewPager.setAdapter(mAdapter);
        // Swiping is off, so pages change only through the tabs or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The tab indicator is built 60dp by 2dp.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dp2px(activity, 60.0f), DisplayUtils.dp2px(activity, 2.0f)));
        ViewUtils.disableTabTooltips(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The blur seek bar is shown only while the blur tab is active, and any tab change
            // ends the color picker.
            @Override
            public void onPageSelected(int position) {
                ((CollageBgBlurPager) pages.get(0)).updateSeekBarVisibility(position == 0);
                activity.onColorPickerEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dropdown ends the color picker before the back press so the picker does not stay
        // active after the menu closes.
        view.findViewById(R.id.dropdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onColorPickerEnd();
                activity.onBackPressed();
            }
        });
        // The menu opens on the color tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the current page and returns its result, so the page decides whether the
        // back press was used.
        return pages.get(viewPager.getCurrentItem()).onBackPressed();
    }

    @Override
    public void show() {
        // The blur adapter is reloaded on every show, and the seek bar is shown only if the blur
        // tab is current.
        CollageBgBlurPager pager = (CollageBgBlurPager) (pages.get(0));
        pager.reloadAdapter();
        pager.updateSeekBarVisibility(viewPager.getCurrentItem() == 0);
    }

    @Override
    public void hide() {
        ((CollageBgBlurPager) (pages.get(0))).updateSeekBarVisibility(false);
    }

    @Override
    public int getHeight() {
        // Fixed height of 152dp, converted to pixels for the current screen density.
        return DisplayUtils.dp2px(activity, 152.0f);
    }

    /**
     * Called after an image from group index is confirmed; the color tab loses its selection and
     * the image tab marks that group.
     */
    public void selectImageGroup(int index) {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectView(null);
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(index);
    }

    /**
     * For each color-type choice the image group index is reset to -1, so the image tab shows no
     * selection.
     */
    public void setPickerColor(int pickerColor) {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setPickerColor(pickerColor);
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    public void setSelectBlackColor() {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectBlackColor();
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    public void setSelectWhiteColor() {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectWhiteColor();
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    public void setSelectColor() {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectColor();
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    public void setSelectGradientColor() {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectGradientColor();
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    public void setSelectMatteColor() {
        ((CollageBgBlurPager) (pages.get(0))).refreshData();
        ((CollageBgColorPager) (pages.get(1))).setSelectMatteColor();
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }

    /**
     * Switches to the image tab first and then opens the folder inside it.
     */
    public void openGroup(String folderPath) {
        viewPager.setCurrentItem(2);
        ((CollageBgGroupPager) pages.get(2)).openGroup(folderPath);
    }

    public void refreshImageData() {
        ((CollageBgGroupPager) pages.get(2)).refreshData();
    }

    /**
     * After a blur image is picked, the color and image tabs drop their selections.
     */
    public void onImageBlurPickBack(String filePath, boolean shouldBeSelect) {
        ((CollageBgBlurPager) pages.get(0)).onImageBlurPickBack(filePath, shouldBeSelect);
        clearSelection();
    }

    /**
     * Clears the color tab's view selection and sets the image group index to -1; the blur tab is
     * left as it is.
     */
    public void clearSelection() {
        ((CollageBgColorPager) pages.get(1)).setSelectView(null);
        ((CollageBgGroupPager) pages.get(2)).setSelectedIndex(-1);
    }
}
