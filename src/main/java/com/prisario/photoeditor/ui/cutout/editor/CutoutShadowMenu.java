/*
 * Builds the bottom menu for editing the current layer's shadow, with four pages in this order:
 * color, degree, blur and move. Pages change through the navigation bar and not by swiping. show()
 * refreshes every page, returns to page 0 and enables or disables tabs 1-3 from the current
 * layer's mask color. It also sets the edit view's editImage flag, and hide() clears both
 * editImage and moveShadow. Selecting page 3 sets moveShadow, and each tab change tells the
 * activity to end color picking.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.EraseLayer;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;
import navigation.NavigationClickListener;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class CutoutShadowMenu extends BaseMenu implements View.OnClickListener {

    /**
     * The page order matters: onPageSelected treats index 3 as the move page, and
     * setNavigationEnabled toggles navigation children 1-3 as the same pages.
     */
    private List<BasePager> pagerItems;
    private NavigationLayout navigationLayout;
    private NoScrollViewPager viewPager;
    private ShadowColorPager colorPagerItem;
    private ShadowDegreePager degreePagerItem;
    private ShadowBlurPagerItem blurPagerItem;
    private ShadowMovePager movePagerItem;

    private CutoutEditorActivity mActivity;
    private CutoutEditView cutoutEditView;

    public CutoutShadowMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        this.mActivity = activity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }

    @Override
    public int getHeight() {
        // The fixed height is 168dp, converted to pixels for the device's density.
        return DisplayUtils.dp2px(mActivity, 168);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_shadow_menu;
    }

    @Override
    public void hide() {
        // Clears both flags that show() and the move page set, then redraws so the edit view
        // reflects the cleared state.
        cutoutEditView.editImage = false;
        cutoutEditView.moveShadow = false;
        cutoutEditView.invalidate();

    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        viewPager = view.findViewById(R.id.viewPager);
        // Only the color page gets a reference to this menu.
        colorPagerItem = new ShadowColorPager(mActivity, cutoutEditView, this);
        degreePagerItem = new ShadowDegreePager(mActivity, cutoutEditView);
        blurPagerItem = new ShadowBlurPagerItem(mActivity, cutoutEditView);
        movePagerItem = new ShadowMovePager(mActivity, cutoutEditView);
        pagerItems = new ArrayList<>();
        pagerItems.add(colorPagerItem);
        pagerItems.add(degreePagerItem);
        pagerItems.add(blurPagerItem);
        pagerItems.add(movePagerItem);
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(mActivity, pagerItems);
        viewPager.setAdapter(tabAdapter);
        // Swiping is turned off, so pages change only through the navigation bar's setCurrentItem
        // call.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only the fourth page turns the flag on, so selecting page 2 (blur) after page 3
                // sets moveShadow back to false.
                cutoutEditView.moveShadow = i == 3;
                cutoutEditView.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        navigationLayout = view.findViewById(R.id.shadow_navigationLayout);
        navigationLayout.setOnNavigationClickListener(new NavigationClickListener() {
            @Override
            public void onNavigationClick(int index) {
                // A click on the tab that is already selected does nothing, so the pager and the
                // activity's color picker are left as they are.
                if (navigationLayout.getSelectedIndex() != index) {
                    navigationLayout.selectItem(index);
                    viewPager.setCurrentItem(index);
                    mActivity.onColorPickerEnd();
                }
            }
        });
        // Gives a RestoreLayer or EraseLayer a black mask color; any other layer type is left
        // unchanged.
        if (cutoutEditView.getCurrentParams() instanceof RestoreLayer) {
            ((RestoreLayer) cutoutEditView.getCurrentParams()).setMaskColor(Color.BLACK, false);
        } else if (cutoutEditView.getCurrentParams() instanceof EraseLayer) {
            ((EraseLayer) cutoutEditView.getCurrentParams()).setMaskColor(Color.BLACK, false);
        }
    }

    @Override
    public void onClick(View view) {
        mActivity.hideMenu();
    }

    /**
     * Refreshes all four pages; show() calls it before it resets the pager to page 0.
     */
    public void refreshData() {
        colorPagerItem.refreshData();
        degreePagerItem.refreshData();
        blurPagerItem.refreshData();
        movePagerItem.refreshData();
    }

    public void setNavigationEnabled() {
        // Tabs 1-3 stay disabled unless the current layer is a RestoreLayer or EraseLayer whose
        // mask color is not transparent. For example, an EraseLayer with Color.TRANSPARENT
        // disables degree, blur and move, and tab 0 is never touched.
        boolean enabled = false;
        if (cutoutEditView.getCurrentParams() instanceof RestoreLayer) {
            if (((RestoreLayer) cutoutEditView.getCurrentParams()).getMaskColor() != Color.TRANSPARENT) {
                enabled = true;
            }
        }
        if (cutoutEditView.getCurrentParams() instanceof EraseLayer) {
            enabled = ((EraseLayer) cutoutEditView.getCurrentParams()).getMaskColor() != Color.TRANSPARENT;
        }
        navigationLayout.getChildAt(1).setEnabled(enabled);
        navigationLayout.getChildAt(2).setEnabled(enabled);
        navigationLayout.getChildAt(3).setEnabled(enabled);
    }

    public void setPickerColor(int color) {
        colorPagerItem.setPickerColor(color);
    }

    @Override
    public void show() {
        // The data is refreshed first. The navigation bar and the pager are then both set to page
        // 0 so they agree, and only after that are the tab states and the edit flag set.
        refreshData();
        navigationLayout.selectItem(0);
        viewPager.setCurrentItem(0);
        setNavigationEnabled();
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }
}
