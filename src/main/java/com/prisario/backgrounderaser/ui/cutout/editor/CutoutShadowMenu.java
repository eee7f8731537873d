/*
 * Hosts the shadow editing panel for the shared CutoutEditView: color, degree, blur and move pages
 * in a non-swipeable pager, switched only through a navigation bar. Shadow values are read from
 * the view's current params, handled only when they are BlurParams or ColorParams.
 * onOperationStart and onOperationEnd bracket one edit. The first snapshots the old shadow color,
 * picked flag, degree, blur and matrix into a ShadowOperation, and the second fills in the new
 * values and adds it to history. show() and hide() toggle the view's editImage and moveShadow
 * flags and invalidate it so it redraws.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.base.PagerItem;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import navigation.NavigationClickListener;
import resources.ViewIds;
import resources.LayoutIds;
import history.HistoryManager;
import history.ShadowOperation;
import params.BlurParams;
import params.ColorParams;
import params.CutoutParams;

import java.util.ArrayList;
import java.util.List;

public class CutoutShadowMenu extends BaseMenu implements View.OnClickListener {
    private CutoutEditorActivity mActivity;

    /**
     * Pending history entry between onOperationStart and onOperationEnd. It is null when no edit
     * is open, so an onOperationEnd without a matching start records nothing.
     */
    private ShadowOperation operation;

    private NavigationLayout navigationLayout;

    private PagerItemAdapter pagerItemAdapter;

    private NoScrollViewPager viewPager;

    private ColorPagerItem colorPagerItem;
    private DegreePagerItem degreePagerItem;
    private BlurPagerItem blurPagerItem;
    private MovePagerItem movePagerItem;
    private List<PagerItem> pagerItems;
    private CutoutEditView cutoutEditView;

    public CutoutShadowMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        mActivity = activity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dpToPx(mActivity, 168);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutCutoutShadowMenu;
    }

    @Override
    public void hide() {
        // Both flags are cleared so the edit view redraws without shadow editing once the panel
        // closes.
        cutoutEditView.editImage = false;
        cutoutEditView.moveShadow = false;
        cutoutEditView.invalidate();
        HistoryManager.getInstance().setMenuShowing(false);
    }

    public void initView() {
        view.findViewById(ViewIds.btnShadowClose).setOnClickListener(this);

        viewPager = view.findViewById(ViewIds.viewPager);
        colorPagerItem = new ColorPagerItem(mActivity, cutoutEditView, this);
        degreePagerItem = new DegreePagerItem(mActivity , cutoutEditView , this);
        blurPagerItem = new BlurPagerItem(mActivity , cutoutEditView , this);
        movePagerItem = new MovePagerItem(mActivity , cutoutEditView);
        // Insertion order fixes the page indices that the navigation bar uses: 0 color, 1 degree,
        // 2 blur, 3 move. onPageSelected and setNavigationEnabled rely on these indices.
        pagerItems = new ArrayList<>();
        pagerItems.add(colorPagerItem);
        pagerItems.add(degreePagerItem);
        pagerItems.add(blurPagerItem);
        pagerItems.add(movePagerItem);
        pagerItemAdapter = new PagerItemAdapter(mActivity, pagerItems);
        viewPager.setAdapter(pagerItemAdapter);
        // With swiping off, pages change only through the navigation bar or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On returning to the color page, its control is resynced with the current params'
                // shadow color and picked flag, which may have changed while other pages were
                // shown.
                if(position == 0){
                    if(cutoutEditView.getCurrentParams() instanceof BlurParams) {
                        colorPagerItem.updateColor(((BlurParams) cutoutEditView.getCurrentParams()).getShadowColor(), ((BlurParams) cutoutEditView.getCurrentParams()).isShadowColorPicked());
                    } else if(cutoutEditView.getCurrentParams() instanceof ColorParams){
                        colorPagerItem.updateColor(((ColorParams) cutoutEditView.getCurrentParams()).getShadowColor(), ((ColorParams) cutoutEditView.getCurrentParams()).isShadowColorPicked());
                    }
                }
                // Shadow dragging on the edit view is on only while the move page, index 3, is
                // selected.
                if(position == 3){
                    cutoutEditView.moveShadow = true;
                } else {
                    cutoutEditView.moveShadow = false;
                }
                cutoutEditView.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        navigationLayout = (NavigationLayout) view.findViewById(ViewIds.navigationLayout);
        navigationLayout.setOnNavigationClickListener(new NavigationClickListener() {
            @Override
            public void onNavigationClick(int index) {
                // Re-tapping the selected tab does nothing. Switching tabs also ends any active
                // color picking on the activity.
                if (navigationLayout.getSelectedIndex() != index) {
                    navigationLayout.selectItem(index);
                    viewPager.setCurrentItem(index);
                    mActivity.onColorPickerEnd();
                }
            }
        });
    }

    public void onClick(View v) {
        // Color picking is ended before hiding, so the picker does not stay active after the panel
        // closes.
        mActivity.onColorPickerEnd();
        mActivity.hideMenu();
    }

    /**
     * Completes the entry opened by onOperationStart with the current values, adds it to history
     * and clears it. If the params are neither BlurParams nor ColorParams, only the old values are
     * set.
     */
    public void onOperationEnd() {
        if (operation != null) {
            CutoutParams cutoutParams = cutoutEditView.getCurrentParams();
            if(cutoutParams instanceof BlurParams){
                operation.setNewShadowColor(((BlurParams) cutoutParams).getShadowColor());
                operation.setNewColorPicked(((BlurParams) cutoutParams).isShadowColorPicked());
                operation.setNewShadowDegree(((BlurParams) cutoutParams).getShadowDegree());
                operation.setNewShadowBlur(((BlurParams) cutoutParams).getShadowBlur());
                // The matrix is copied, so later changes to the params' matrix do not alter the
                // recorded value.
                operation.setNewShadowMatrix(new Matrix(((BlurParams) cutoutParams).getShadowMatrix()));
            } else if (cutoutParams instanceof ColorParams){
                operation.setNewShadowColor(((ColorParams) cutoutParams).getShadowColor());
                operation.setNewColorPicked(((ColorParams) cutoutParams).isShadowColorPicked());
                operation.setNewShadowDegree(((ColorParams) cutoutParams).getShadowDegree());
                operation.setNewShadowBlur(((ColorParams) cutoutParams).getShadowBlur());
                operation.setNewShadowMatrix(new Matrix(((ColorParams) cutoutParams).getShadowMatrix()));
            }
            HistoryManager historyManager = HistoryManager.getInstance();
            historyManager.addOperation(operation);
            operation = null;
        }
    }

    /**
     * Opens a new pending entry and overwrites any unfinished one, which is then dropped. With
     * null params nothing is pending, so the matching onOperationEnd is a no-op.
     */
    public void onOperationStart() {
        CutoutParams cutoutParams = cutoutEditView.getCurrentParams();
        if (cutoutParams != null) {
            operation = new ShadowOperation(cutoutParams);
            if(cutoutParams instanceof BlurParams){
                operation.setOldShadowColor(((BlurParams) cutoutParams).getShadowColor());
                operation.setOldColorPicked(((BlurParams) cutoutParams).isShadowColorPicked());
                operation.setOldShadowDegree(((BlurParams) cutoutParams).getShadowDegree());
                operation.setOldShadowBlur(((BlurParams) cutoutParams).getShadowBlur());
                operation.setOldShadowMatrix(new Matrix(((BlurParams) cutoutParams).getShadowMatrix()));
            } else if (cutoutParams instanceof ColorParams){
                operation.setOldShadowColor(((ColorParams) cutoutParams).getShadowColor());
                operation.setOldColorPicked(((ColorParams) cutoutParams).isShadowColorPicked());
                operation.setOldShadowDegree(((ColorParams) cutoutParams).getShadowDegree());
                operation.setOldShadowBlur(((ColorParams) cutoutParams).getShadowBlur());
                operation.setOldShadowMatrix(new Matrix(((ColorParams) cutoutParams).getShadowMatrix()));
            }
        } else {
            operation = null;
        }
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        pagerItemAdapter.notifyThemeChanged();
    }

    public void refreshData() {
        colorPagerItem.refreshData();
        degreePagerItem.refreshData();
        blurPagerItem.refreshData();
        movePagerItem.refreshData();
    }

    public void setNavigationEnabled() {
        // Tabs 1 to 3 are enabled only when the current params have a non-zero shadow color. Tab 0
        // is never touched. For example, ColorParams with shadow color 0 disables all three, and
        // params of neither type also leave enabled false.
        boolean enabled = cutoutEditView.getCurrentParams() instanceof BlurParams && ((BlurParams) cutoutEditView.getCurrentParams()).getShadowColor() != 0;
        if (cutoutEditView.getCurrentParams() instanceof ColorParams) {
            enabled = ((ColorParams) cutoutEditView.getCurrentParams()).getShadowColor() != 0;
        }
        navigationLayout.getChildAt(1).setEnabled(enabled);
        navigationLayout.getChildAt(2).setEnabled(enabled);
        navigationLayout.getChildAt(3).setEnabled(enabled);
    }

    public void setPickerColor(int color) {
        colorPagerItem.setPickerColor(color);
    }

    /**
     * Each opening refreshes every page, resyncs the color control and returns to page 0 before
     * the tab states are recomputed.
     */
    public void show() {
        HistoryManager.getInstance().setMenuShowing(true);
        refreshData();
        if(cutoutEditView.getCurrentParams() instanceof BlurParams) {
            colorPagerItem.updateColor(((BlurParams) cutoutEditView.getCurrentParams()).getShadowColor(), ((BlurParams) cutoutEditView.getCurrentParams()).isShadowColorPicked());
        } else if(cutoutEditView.getCurrentParams() instanceof ColorParams){
            colorPagerItem.updateColor(((ColorParams) cutoutEditView.getCurrentParams()).getShadowColor(), ((ColorParams) cutoutEditView.getCurrentParams()).isShadowColorPicked());
        }
        navigationLayout.selectItem(0);
        viewPager.setCurrentItem(0);
        setNavigationEnabled();
        // Set here and cleared in hide(), so it is true only while this panel is shown.
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }
}
