/*
 * Builds the background panel with blur, color and image tabs in a ViewPager that cannot be
 * swiped, and opens it on the color tab. The pagers sit in a fixed order (0 blur, 1 color, 2
 * image), and every helper casts pagers.get(n) to its concrete type. The select*Background methods
 * keep the three tabs in step: the chosen kind is marked, the blur pager is refreshed, and the
 * color and image selections are cleared where they do not apply. Overlay panels such as the image
 * and matte lists call back into these methods after OK.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class MultiFitBgView {
    private OverlayContainer attacher;
    private View rootView;
    /**
     * Order matters. Each helper below casts by index, so reordering the list would fail those
     * casts. titles must follow the same order.
     */
    private List<BasePager> pagers;
    private List<String> titles;
    private TabLayout tabLayout;
    public NoScrollViewPager viewPager;
    private MultiFitActivity activity;
    private MultiFitConfigure configure;

    public MultiFitBgView(MultiFitActivity activity, MultiFitConfigure configure, OverlayContainer attacher) {
        this.activity = activity;
        this.configure = configure;
        this.attacher = attacher;

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_collage_background, null);
        // Consumes touches so they do not fall through to the editing canvas.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.dropdown).setVisibility(View.GONE);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewPager);
        MultiFitBgBlurPager blurPager = new MultiFitBgBlurPager(activity, configure, this);
        MultiFitBgColorPager colorPager = new MultiFitBgColorPager(activity, configure, this, attacher);
        MultiFitBgPanel bgPanel = new MultiFitBgPanel(activity, configure, this, attacher);
        pagers = new ArrayList<>();
        pagers.add(blurPager);
        pagers.add(colorPager);
        pagers.add(bgPanel);
        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_blur));
        titles.add(activity.getString(R.string.p_color));
        titles.add(activity.getString(R.string.p_image));
        TabFragmentAdapter adapter = new TabFragmentAdapter(activity, pagers, titles);
        viewPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through the tabs or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The tab indicator is 60dp wide and 2dp tall, converted to pixels for this display.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dpToPx(activity, 60.0F), DisplayUtils.dpToPx(activity, 2.0F)));
        ViewUtils.disableTabTooltips(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the blur page shows its seek bar. Every other page hides it.
                setBlurPageVisible(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Index 1 is the color tab.
        viewPager.setCurrentItem(1);
    }

    public void addToLayout(FrameLayout frameLayout) {
        frameLayout.addView(rootView);
    }

    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(rootView);
    }

    /**
     * A picked blur image replaces any color or image background, so those two selections are
     * cleared.
     */
    public void onImageBlurPicked(String filepath, boolean isMultiFit) {
        ((MultiFitBgBlurPager) pagers.get(0)).onImageBlurPickBack(filepath, isMultiFit);
        clearColorSelection();
    }

    public void openImageGroup(String name) {
        // Switches to the image tab first so that the opened group is visible.
        viewPager.setCurrentItem(2);
        ((MultiFitBgPanel) pagers.get(2)).openGroup(name);
    }

    public void refreshBlurPager() {
        ((MultiFitBgBlurPager) pagers.get(0)).reloadAdapter();
    }

    public void refreshImagePager() {
        ((MultiFitBgPanel) pagers.get(2)).refreshData();
    }

    /**
     * Black is marked on the color tab. The image tab's selection is cleared with -1, and the blur
     * pager re-reads its state.
     */
    public void selectBlackBackground() {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectBlackColor();
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * Unlike the select methods, this leaves the blur pager untouched and only clears the color
     * and image tabs.
     */
    public void clearColorSelection() {
        ((MultiFitBgColorPager) pagers.get(1)).setSelectView(null);
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectColorBackground() {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectColor();
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectGradientBackground() {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectGradientColor();
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * selectIndex is the group index the image panel was opened with, so the image tab highlights
     * that group.
     */
    public void selectImageBackground(int selectIndex) {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectView(null);
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(selectIndex);
    }

    /**
     * The matte choice is shown on the color tab, not the image tab, which is why the image
     * selection is cleared.
     */
    public void selectMatteBackground() {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectMatteColor();
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectWhiteBackground() {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshData();
        ((MultiFitBgColorPager) pagers.get(1)).setSelectWhiteColor();
        ((MultiFitBgPanel) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * visible is combined with the page that is current. Example: a call with true while the color
     * tab (1) is showing still passes false, so the seek bar stays hidden.
     */
    public void setBlurPageVisible(boolean visible) {
        ((MultiFitBgBlurPager) pagers.get(0)).refreshSeekBar(visible && viewPager.getCurrentItem() == 0);
    }
}
