/*
 * Hosts the text-sticker menu, where four tab buttons switch a non-swipeable pager between bubble,
 * font, color and style pages and one button is highlighted at a time. The four pages are built
 * with the shared activity and edit view. The menu's refresh methods forward to them so they
 * redraw their state for the current sticker. The color page's picker is ended on every button
 * click and when the menu hides. The OK button clears the edit view's current sticker and hides
 * the menu, while the edit button asks the activity to show its edit layout.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.GradientUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class CutoutTextMenu extends BaseMenu implements View.OnClickListener {

    private CutoutEditorActivity mActivity;

    /**
     * Button currently shown as selected. It is null until initView selects the font button.
     */
    private View mCurrentSelectBtn;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mStyleBtn;
    private ImageView mColorBtn;
    private CutoutTextBubblePagerItem textBubblePagerItem;
    private CutoutTextFontPagerItem textFontPagerItem;
    private CutoutTextColorPagerItem textColorPagerItem;
    private CutoutTextStylePagerItem textStylePagerItem;
    private List<BasePager> pagerItemList;
    private NoScrollViewPager viewPager;
    private CutoutEditView cutoutEditView;

    /**
     * mActivity and cutoutEditView are assigned before initView because the pages built there
     * receive them.
     */
    public CutoutTextMenu(CutoutEditorActivity stickerTextEditActivity, CutoutEditView cutoutEditView) {
        super(stickerTextEditActivity);
        this.mActivity = stickerTextEditActivity;
        this.cutoutEditView = cutoutEditView;
        initView();
    }

    /**
     * Clears the previous button's selected state before setting the new one. A null view only
     * clears the old state and leaves the stored button unchanged.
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
    public int getHeight() {
        // Fixed menu height of 300dp, converted to pixels for the screen density.
        return DisplayUtils.dp2px(mActivity, 300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cutout_text_menu;
    }

    @Override
    public void hide() {
        // Hiding ends any active color picking on the color page and leaves the other pages as
        // they are.
        textColorPagerItem.onColorPickerEnd();
    }

    @Override
    public void initView() {
        view.findViewById(R.id.edit_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        mBubbleBtn = (ImageView) view.findViewById(R.id.bubble_btn);
        mFontBtn = (ImageView) view.findViewById(R.id.font_btn);
        mColorBtn = (ImageView) view.findViewById(R.id.color_btn);
        mStyleBtn = (ImageView) view.findViewById(R.id.style_btn);

        // Each tab button gets a state drawable built from a transparent and a dark_selected_color
        // shape with 4dp corners. Its look follows the selected state that setSelectBtnState sets.
        int checkColor = ContextCompat.getColor(mActivity, R.color.dark_selected_color);
        int radius = DisplayUtils.dp2px(mActivity, 4);
        mBubbleBtn.setBackground(DrawableUtil.createStateDrawable(GradientUtils.createSolidDrawable(Color.TRANSPARENT, radius),
                GradientUtils.createSolidDrawable(checkColor, radius), null));
        mFontBtn.setBackground(DrawableUtil.createStateDrawable(GradientUtils.createSolidDrawable(Color.TRANSPARENT, radius),
                GradientUtils.createSolidDrawable(checkColor, radius), null));
        mColorBtn.setBackground(DrawableUtil.createStateDrawable(GradientUtils.createSolidDrawable(Color.TRANSPARENT, radius),
                GradientUtils.createSolidDrawable(checkColor, radius), null));
        mStyleBtn.setBackground(DrawableUtil.createStateDrawable(GradientUtils.createSolidDrawable(Color.TRANSPARENT, radius),
                GradientUtils.createSolidDrawable(checkColor, radius), null));

        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = view.findViewById(R.id.text_sticker_viewpager);
        // Swiping is off, so the page changes only through the buttons and stays in step with the
        // highlighted button.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();

        textBubblePagerItem = new CutoutTextBubblePagerItem(mActivity, this, cutoutEditView);
        textFontPagerItem = new CutoutTextFontPagerItem(mActivity, this, cutoutEditView);
        textColorPagerItem = new CutoutTextColorPagerItem(mActivity, this, cutoutEditView);
        textStylePagerItem = new CutoutTextStylePagerItem(mActivity, cutoutEditView);

        // The order of this list defines the page indices used in onClick: 0 bubble, 1 font, 2
        // color, 3 style.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);

        TabFragmentAdapter adapter = new TabFragmentAdapter(mActivity, pagerItemList);
        viewPager.setAdapter(adapter);
        // The menu opens on the font page with the font button highlighted.
        viewPager.setCurrentItem(1, false);
        setSelectBtnState(mFontBtn);
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, including the edit and OK buttons, so any color pick ends before
        // the page switches or the menu closes.
        textColorPagerItem.onColorPickerEnd();
        int id = v.getId();
        if (id == R.id.edit_btn) {
            mActivity.showEditLayout();
        } else if (id == R.id.bubble_btn) {
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.font_btn) {
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.color_btn) {
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.style_btn) {
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
            // Of the pages, only the style page is refreshed when it is switched to.
            textStylePagerItem.refreshData();
        } else if (id == R.id.ok_btn) {
            // The edit view's current sticker is cleared first, and then the activity hides the
            // menu.
            cutoutEditView.setCurrentParamsNone();
            mActivity.hideMenu();
        }
    }

    /**
     * Has the same effect as refreshColorData: both refresh the color page.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Refreshes all four pages. The font page calls this after a preset is applied, and show calls
     * it each time the menu appears.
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

    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
    }

    @Override
    public void show() {
        refreshData();
    }

    /**
     * Forwards to the font page, which applies the font to the current sticker and scrolls its
     * grid to that font.
     */
    public void useFontEntity(FontEntity fontEntity) {
        textFontPagerItem.useFontEntity(fontEntity);
    }

}
