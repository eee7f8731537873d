/*
 * A bottom menu for editing text in the cutout editor, holding four pages (bubble, font, colour,
 * style) in a view pager that cannot be swiped. A row of tab buttons switches the pages, and
 * exactly one button at a time carries the selected state. The menu opens on the font page. Most
 * public methods forward refresh, colour-picker and font calls to the matching page. Each click
 * first ends colour picking in the activity.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.base.PagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import res.LayoutIds;
import res.ViewIds;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import common.IdRes;

import util.ShapeUtils;

public class CutoutTextMenu extends BaseMenu implements View.OnClickListener {
    private CutoutEditorActivity mActivity;
    private CutoutTextBubblePagerItem textBubblePagerItem;
    private CutoutTextColorPagerItem textColorPagerItem;
    private CutoutTextStylePagerItem textStylePagerItem;
    private CutoutTextFontPagerItem textFontPagerItem;
    private List<PagerItem> pagerItemList;
    private NoScrollViewPager viewPager;
    private PagerItemAdapter pagerItemAdapter;

    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;

    /**
     * The tab button now marked selected, so the next switch can clear it.
     */
    private View mCurrentSelectBtn;
    private CutoutEditView cutoutEditView;

    public CutoutTextMenu(CutoutEditorActivity activity, CutoutEditView cutoutEditView) {
        super(activity);
        this.mActivity = activity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }

    /**
     * Clears the old button's selected state, then selects the new one. Passing null only clears
     * the old highlight.
     */
    private void setSelectBtnState(View view) {
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (view != null) {
            mCurrentSelectBtn = view;
            mCurrentSelectBtn.setSelected(true);
        }
    }


    @Override
    public int getContainerViewId() {
        return IdRes.menu_container;
    }

    @Override
    public int getHeight() {
        // The fixed menu height of 300 dp, converted to pixels for the current display.
        return DisplayUtils.dpToPx(mActivity, 300);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.menu_cutout_text;
    }

    @Override
    public void hide() {
        mActivity.onColorPickerEnd();
    }

    public void initView() {
        view.findViewById(ViewIds.edit_btn).setOnClickListener(this);
        view.findViewById(ViewIds.close_btn).setOnClickListener(this);
        mBubbleBtn = view.findViewById(ViewIds.bubble_btn);
        mFontBtn = view.findViewById(ViewIds.font_btn);
        mColorBtn = view.findViewById(ViewIds.color_btn);
        mStyleBtn = view.findViewById(ViewIds.style_btn);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);


        viewPager = view.findViewById(ViewIds.view_pager);
        // Swiping is turned off, so pages change only through the tab buttons.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textBubblePagerItem = new CutoutTextBubblePagerItem(mActivity, this, cutoutEditView);
        textFontPagerItem = new CutoutTextFontPagerItem(mActivity, this, cutoutEditView);
        textColorPagerItem = new CutoutTextColorPagerItem(mActivity, this, cutoutEditView);
        textStylePagerItem = new CutoutTextStylePagerItem(mActivity, cutoutEditView);

        // The order of adding sets the page indices 0 to 3 that setCurrentItem uses here and in
        // onClick.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        pagerItemAdapter = new PagerItemAdapter(mActivity, pagerItemList);
        viewPager.setAdapter(pagerItemAdapter);
        // Starts on the font page (index 1) without a scroll animation, with the font button
        // selected to match.
        viewPager.setCurrentItem(1, false);
        setSelectBtnState(mFontBtn);
    }

    @Override
    public void onClick(View v) {
        // Runs before every button action, so switching tabs or closing always leaves
        // colour-picker mode.
        mActivity.onColorPickerEnd();
        int id = v.getId();
        if (id == ViewIds.edit_btn) {
            mActivity.showEditLayout();
        } else if (id == ViewIds.bubble_btn) {
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == ViewIds.font_btn) {
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == ViewIds.color_btn) {
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == ViewIds.style_btn) {
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
            // The style page is refreshed each time it is opened, so it reflects the current text
            // params.
            textStylePagerItem.refreshData();
        } else if (id == ViewIds.close_btn) {
            // Clears the edit view's current params before hiding the menu.
            cutoutEditView.setCurrentParamsNone();
            mActivity.hideMenu();
        }
    }

    /**
     * Start and end of an operation matter only to the colour page, so these two calls go only to
     * it.
     */
    public void onOperationEnd() {
        textColorPagerItem.onOperationEnd();
    }

    public void onOperationStart() {
        textColorPagerItem.onOperationStart();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        pagerItemAdapter.refreshTheme();
        // Each tab background is rebuilt with the current card colour and a 4 dp corner radius, so
        // the buttons follow the theme.
        mBubbleBtn.setBackground(DrawableUtil.createRippleDrawable(new ColorDrawable(0x00000000), ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 4)), null));
        mFontBtn.setBackground(DrawableUtil.createRippleDrawable(new ColorDrawable(0x00000000), ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 4)), null));
        mColorBtn.setBackground(DrawableUtil.createRippleDrawable(new ColorDrawable(0x00000000), ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 4)), null));
        mStyleBtn.setBackground(DrawableUtil.createRippleDrawable(new ColorDrawable(0x00000000), ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 4)), null));

    }

    /**
     * Background and colour data both live on the colour page, so this method and refreshColorData
     * do the same thing.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Refreshes all four pages. The font page calls this after a preset is applied.
     */
    public void refreshData() {
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }


    public void setPickerColor(int action) {
        textColorPagerItem.setPickerColor(action);
    }

    @Override
    public void show() {
        refreshData();
    }

    /**
     * Passes the font straight to the font page, which applies it as an undoable operation.
     */
    public void useFontEntity(FontEntity fontEntity) {
        textFontPagerItem.useFontEntity(fontEntity);
    }
}
