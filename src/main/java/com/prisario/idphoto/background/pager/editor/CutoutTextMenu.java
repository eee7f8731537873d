/*
 * Hosts the text-editing menu for a cutout: a pager with a colour page and a style page that
 * cannot be swiped, plus two tab buttons whose selected state follows the visible page. Each click
 * first ends any colour-picker session in the activity, then switches page, returns to the edit
 * layout, or cancels. Cancelling clears the current params on the edit view and hides the menu.
 * Showing or refreshing the menu refreshes both pages. Calls from the activity about operation
 * start and end and picker colour go only to the colour page.
 */
package com.prisario.idphoto.background.pager.editor;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

import skin.ThemeManager;

import util.RoundedBitmapUtil;

public class CutoutTextMenu extends BaseMenu implements OnClickListener {
    private EditBackgroundActivity mActivity;
    private View mCurrentSelectBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    private CutoutTextColorPagerItem textColorPagerItem;
    private CutoutTextStylePagerItem textStylePagerItem;
    private NoScrollViewPager viewPager;
    private List<BasePager> pagerItemList;

    private CutoutEditView cutoutEditView;

    /**
     * The fields are assigned before initView because the pages built there receive mActivity and
     * cutoutEditView; initView also reads the inherited view field.
     */
    public CutoutTextMenu(EditBackgroundActivity activity, CutoutEditView textEditView) {
        super(activity);
        this.mActivity = activity;
        this.cutoutEditView = textEditView;
        initView();
    }

    public void initView() {
        view.findViewById(IdRes.edit_main_back).setOnClickListener(this);
        view.findViewById(IdRes.edit_cancel_menu).setOnClickListener(this);
        mColorBtn = view.findViewById(IdRes.text_show_color);
        mStyleBtn = view.findViewById(IdRes.text_show_style);
        // Backgrounds are set before the first setSelectBtnState call, so the colour button shows
        // its selected look from the start.
        applyButtonTheme();
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = view.findViewById(IdRes.cutout_ViewPager_content);
        // With swiping off, the only way to change page is the two buttons in onClick, which keeps
        // page index and selected button paired.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        // Only the colour page gets a reference back to this menu; the style page talks only to
        // the edit view.
        textColorPagerItem = new CutoutTextColorPagerItem(mActivity, this, cutoutEditView);
        textStylePagerItem = new CutoutTextStylePagerItem(mActivity, cutoutEditView);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        PagerItemAdapter adapter = new PagerItemAdapter(mActivity, pagerItemList);
        viewPager.setAdapter(adapter);
        // Index 0 is the colour page because it was added to pagerItemList first; onClick relies
        // on the same order, using 0 for colour and 1 for style.
        viewPager.setCurrentItem(0, false);
        setSelectBtnState(mColorBtn);
    }

    /**
     * Each button gets a state drawable made from two rounded shapes with a 4dp radius, one
     * transparent and one in the theme colour. notifyThemeChanged calls this again so the coloured
     * shape follows a new theme colour.
     */
    private void applyButtonTheme() {
        int dp = DisplayUtils.dp2px(mActivity, 4);
        int themeColor = ThemeColors.getThemeColor();
        mColorBtn.setBackground(DrawableUtil.createStateDrawable(RoundedBitmapUtil.createRoundedDrawable(Color.TRANSPARENT, dp),
                RoundedBitmapUtil.createRoundedDrawable(themeColor, dp), null));
        mStyleBtn.setBackground(DrawableUtil.createStateDrawable(RoundedBitmapUtil.createRoundedDrawable(Color.TRANSPARENT, dp),
                RoundedBitmapUtil.createRoundedDrawable(themeColor, dp), null));
    }

    /**
     * At most one button stays selected: the previous one is cleared first. Passing null clears
     * the selection without choosing a new button.
     */
    private void setSelectBtnState(View view) {
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (view != null) {
            this.mCurrentSelectBtn = view;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public int getContainerViewId() {
        return IdRes.cutout_rl_container;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 210);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cutout_edit_pager_text;
    }

    /**
     * Hiding does nothing except end the colour-picker session in the activity.
     */
    @Override
    public void hide() {
        mActivity.onColorPickerEnd();
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The picker session is ended before any branch, so switching page, going back or
        // cancelling never leaves the picker active.
        mActivity.onColorPickerEnd();
        int id = view.getId();
        if (id == IdRes.edit_main_back) {
            mActivity.showEditLayout();
        } else if (id == IdRes.text_show_color) {
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mColorBtn);
        } else if (id == IdRes.text_show_style) {
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mStyleBtn);
            // The style page re-reads the current text params when its tab is tapped, so its
            // buttons and seekbars match the text at that moment.
            textStylePagerItem.refreshData();
        } else if (id == IdRes.edit_cancel_menu) {
            // The current params on the edit view are cleared before the menu is hidden.
            cutoutEditView.setCurrentParamsNone();
            mActivity.hideMenu();
        }
    }


    public void refreshData() {
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    /**
     * The page items are null-checked here, although initView always creates them in the
     * constructor.
     */
    public void notifyThemeChanged() {
        onThemeChanged();
        applyButtonTheme();
        if (textColorPagerItem != null) {
            textColorPagerItem.notifyThemeChanged();
        }
        if (textStylePagerItem != null) {
            textStylePagerItem.onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    @Override
    public void show() {
        refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Like refreshColorData, this refreshes only the colour page.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    public void onOperationStart() {
        textColorPagerItem.onOperationStart();
    }

    public void onOperationEnd() {
        textColorPagerItem.onOperationEnd();
    }

    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
    }
}
