/*
 * Builds the fit editor's background panel as three tabs (blur, colour and image) and keeps their
 * selection marks consistent. Each page is given this object so it can report a choice back. The
 * select methods then refresh the blur page, set the colour page's mark, and set or clear the
 * image page's highlight, so only the chosen kind stays marked. Pages are reached by fixed index:
 * 0 is blur, 1 is colour and 2 is image, matching the order they are added.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class FitBgPager {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    private FitTwoLevelView twoLevelView;

    private View rootView;
    private TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    /**
     * The add order fixes the casts in every method below. Reordering the adds breaks them with a
     * ClassCastException.
     */
    private List<BasePager> pagers;
    /**
     * Runs parallel to pagers: title i labels page i.
     */
    private List<String> pageTitles;

    public FitBgPager(PhotoEditorActivity activity, FitFragment fragment, FitTwoLevelView twoLevelView, FitView fitView) {
        this.activity = activity;
        this.fragment = fragment;
        this.twoLevelView = twoLevelView;
        this.fitView = fitView;
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_fit_bg, null);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // The pages receive this before pagers is assigned. Their constructors must not call the
        // select methods here, which would hit a null list.
        FitBgBlurPager bgBlurPager = new FitBgBlurPager(activity, fragment, fitView, this);
        FitBgColorPager bgColorPager = new FitBgColorPager(activity, fragment, fitView, this, twoLevelView);
        FitBgImagePager bgImagePager = new FitBgImagePager(activity, fragment, fitView, this, twoLevelView);

        pagers = new ArrayList<>();
        pagers.add(bgBlurPager);
        pagers.add(bgColorPager);
        pagers.add(bgImagePager);
        pageTitles = new ArrayList<>();
        pageTitles.add(activity.getString(R.string.p_blur));
        pageTitles.add(activity.getString(R.string.p_color));
        pageTitles.add(activity.getString(R.string.p_image));
        TabFragmentAdapter adapter = new TabFragmentAdapter(activity, pagers, pageTitles);
        viewPager.setAdapter(adapter);
        // Swiping is off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);

        // The tabs take their titles from the pager's adapter and follow its current page.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dp2px(activity, 60.0F), DisplayUtils.dp2px(activity, 2.0F)));
        ViewUtils.disableTabTooltips(tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The blur seek bar refreshes only when the blur tab is now current; moving to any
                // other tab passes false.
                updateBlurPageSelection(position == 0);
                // Any tab change ends colour picking in the fragment.
                fragment.onColorPickerEnd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(rootView);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(rootView);
    }

    /**
     * Applies a picked blur image on the blur page, then clears both the colour and image marks,
     * since blur is now the background.
     */
    public void onImageBlurPicked(String path, boolean refresh) {
        ((FitBgBlurPager) pagers.get(0)).onImageBlurPickBack(path, refresh);
        clearColorSelection();
    }

    /**
     * Forwards to the image page, which ignores the call until its groups have loaded.
     */
    public void openImageGroup(String group) {
        ((FitBgImagePager) pagers.get(2)).openGroup(group);
    }

    public void refreshImageGroups() {
        ((FitBgImagePager) pagers.get(2)).refreshData();
    }

    /**
     * Every select method follows one pattern: refresh the blur page, mark the colour page's
     * choice, and clear the image highlight with -1.
     */
    public void selectPickerColor(int color) {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setPickerColor(color);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectBlackColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectBlackColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * Clears the colour and image marks without refreshing the blur page.
     */
    public void clearColorSelection() {
        ((FitBgColorPager) pagers.get(1)).setSelectView(null);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectGradientColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectGradientColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * This is the reverse case: the colour mark is cleared and the image page highlights index.
     * The index uses that page's list positions, where the first two are placeholders.
     */
    public void selectImageGroup(int index) {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectView(null);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(index);
    }

    public void selectMatteColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectMatteColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectWhiteColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectWhiteColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * Both conditions are needed. For example, refresh true while the image tab is current gives
     * false.
     */
    public void updateBlurPageSelection(boolean refresh) {
        ((FitBgBlurPager) pagers.get(0)).updateBlurSeekBar(refresh && viewPager.getCurrentItem() == 0);
    }
}
