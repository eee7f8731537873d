/*
 * Hosts the fit screen's border panel: a tab layout over a non-swiping pager with a colour page at
 * index 0 and an image-border page at index 1. Changing page switches the fit view's border type
 * and rebuilds its bitmap. The colour tab restores the plain current bitmap, and the image tab
 * reapplies the style page's selection. Picker colour and palette calls from the fragment are
 * forwarded to the colour page. Code that casts elements of pages relies on that fixed order.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import util.BitmapUtil;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

import u4.BorderEntity;

public class FitBorderView {

    private PhotoEditorActivity activity;
    private FitFragment fragment;
    /**
     * Root of the inflated panel; it absorbs every touch so touches do not fall through to views
     * beneath it in the shared parent.
     */
    private View view;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<BasePager> pages;
    private List<String> titles;
    private FitView fitView;
    private FitThreeLevelView threeLevelView;

    public FitBorderView(PhotoEditorActivity activity,
                         FitFragment fragment, FitView fitView, FitThreeLevelView threeLevelView) {
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;
        view = activity.getLayoutInflater().inflate(R.layout.layout_fit_border, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        //pages
        FitBorderColorPager fitBorderColorPager = new FitBorderColorPager(activity, fragment, fitView, this);
        FitBorderStylePager fitBorderStylePager = new FitBorderStylePager(activity, fragment, fitView, threeLevelView);
        pages = new ArrayList<>();
        pages.add(fitBorderColorPager);
        // The order here must match the casts to pages.get(0) and pages.get(1) below and the title
        // order that follows.
        pages.add(fitBorderStylePager);

        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_color));
        titles.add(activity.getString(R.string.p_image));

        viewPager.setAdapter(new TabFragmentAdapter(activity, pages, titles));
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity,
                DisplayUtils.dpToPx(activity, 60.0F), DisplayUtils.dpToPx(activity, 2.0F)));
        ViewUtils.disableTabTooltips(tabLayout);

        // Border switching runs from onPageScrolled, so it fires on every scroll callback rather
        // than once per selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                onPageChanged(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showSeekBar(boolean visible) {
        FitBorderColorPager fitBorderColorPager = (FitBorderColorPager) pages.get(0);
        fitBorderColorPager.setSeekBarShow(visible);
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(view);
    }

    public void showIn(FrameLayout parent) {
        parent.bringChildToFront(view);
        // Re-showing the panel always shows the colour page's seek bar, whichever tab is current.
        showSeekBar(true);
    }

    public void setPickerColor(int color) {
        FitBorderColorPager borderColorPager = (FitBorderColorPager) pages.get(0);
        borderColorPager.setPickerColor(color);
    }

    public void setPickerColor2(int color) {
        setPickerColor(color);
    }

    public void refreshPaletteColors2() {
        refreshPaletteColors();
    }

    public void refreshPaletteColors() {
        FitBorderColorPager borderColorPager = (FitBorderColorPager) pages.get(0);
        borderColorPager.refreshPaletteColors();
    }

    /**
     * Position 0 selects border type 1 and position 1 selects type 2. Each path rebuilds the fit
     * view's bitmap from the activity's current bitmap, so switching tabs never stacks one border
     * on another. The fragment is notified at the end in both cases.
     */
    public void onPageChanged(int position) {
        if (position == 0) {
            // Leaving type 2 first drops the composed image border; without this, the colour
            // border would be drawn over the image border.
            if (fitView.getBorderType() == 2) {
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            }
            fitView.setBorderType(1);
            showSeekBar(true);
        } else {
            fitView.setBorderType(2);
            FitBorderStylePager stylePager = (FitBorderStylePager) pages.get(1);
            BorderEntity selectedEntity = stylePager.getSelectedEntity();
            // If the style page has no selection, the plain current bitmap is shown; otherwise the
            // selected border is recomposed from its extracted files, as a tap in the style page
            // does.
            if (selectedEntity != null) {
                Bitmap source = activity.getCurrentBitmap();
                Bitmap border = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getBorderName());
                Bitmap mask = BitmapFactory.decodeFile(selectedEntity.getUnzipPath() + File.separator + selectedEntity.getMaskName());
                Bitmap bitmap = BitmapUtil.createBorderBitmap(source, border, mask);
                fitView.setOriginalBitmap(bitmap, true);
            } else {
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            }

            showSeekBar(false);
        }
        fragment.onColorPickerEnd();
    }
}
