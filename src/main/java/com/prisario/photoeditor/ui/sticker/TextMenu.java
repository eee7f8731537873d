/*
 * Shows the text-sticker panel: four tab buttons over a pager that cannot be swiped, whose pages
 * edit the text, pick a font, set colours and set a style on the shared StickerView. Each tab
 * click asks the host editor to show the menu, moves the pager to that page and highlights the
 * button through setSelectBtnState, so only the last chosen button stays highlighted. The host is
 * one of four editor activities; every host call is dispatched by type and does nothing for any
 * other activity. Other screens drive the pages through forwarding methods such as useFontEntity
 * and setPickerColor.
 */
package com.prisario.photoeditor.ui.sticker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.PagerItemAdapter;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextEditPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.sticker.StickerView;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import resource.IdRes;

import util.ShapeUtils;

public class TextMenu extends BaseMenu {
    public StickerView stickerView;
    public List pagers;
    public PagerItemAdapter adapter;
    /**
     * Last highlighted button. setSelectBtnState(null) unhighlights it but keeps the reference, so
     * a later call merely unselects it again.
     */
    public View selectedButton;
    /**
     * Reported to the base menu by isShowHalf, next to the 48dp height from getHalfHeight, and
     * passed to the host's gravity in show.
     */
    public boolean showHalf = false;
    public boolean animated = true;
    public NoScrollViewPager viewPager;
    public ImageView tabButtonOne, tabButtonTwo, tabButtonThree, tabButtonFour;
    public TextEditPagerItem textEditPager;
    public TextFontPagerItem fontPager;
    public TextColorPagerItem colorPager;
    public TextStylePagerItem stylePager;

    public TextMenu(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        // stickerView is stored before initView because each page is built around it.
        this.stickerView = stickerView;
        this.initView();
    }

    @Override
    public int getContainerViewId() {
        return IdRes.menu_container;
    }

    @Override
    public int getHalfHeight() {
        return DisplayUtils.dp2px(mActivity, 48);
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 300);
    }

    @Override
    public int getLayoutId() {
        return resource.LayoutRes.layout_text_menu;
    }

    @Override
    public void hide() {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
        }
        // Besides restoring the host's gravity, hiding clears the tab highlight and ends any
        // colour picking in progress.
        setSelectBtnState(null);
        colorPager.onColorPickerEnd();
    }

    public void initView() {
        view.findViewById(IdRes.btn_edit).setOnClickListener(clickListener);
        view.findViewById(IdRes.btn_close).setOnClickListener(clickListener);

        tabButtonOne = (ImageView) view.findViewById(IdRes.btn_text);
        tabButtonTwo = (ImageView) view.findViewById(IdRes.btn_font);
        tabButtonThree = (ImageView) view.findViewById(IdRes.btn_color);
        tabButtonFour = (ImageView) view.findViewById(IdRes.btn_style);
        tabButtonOne.setOnClickListener(clickListener);
        tabButtonTwo.setOnClickListener(clickListener);
        tabButtonThree.setOnClickListener(clickListener);
        tabButtonFour.setOnClickListener(clickListener);

        viewPager = (NoScrollViewPager) view.findViewById(IdRes.text_pager);
        // With swiping off, pages change only through the tab buttons and showFontTab.
        viewPager.setScrollable(false);
        pagers = new ArrayList<>();
        textEditPager = new TextEditPagerItem(mActivity, this, stickerView, true);
        fontPager = new TextFontPagerItem(mActivity, this, stickerView, true);
        colorPager = new TextColorPagerItem(mActivity, stickerView, true);
        stylePager = new TextStylePagerItem(mActivity, stickerView, true);

        // The add order fixes the page indexes that the click listener and showFontTab use: 0
        // edit, 1 font, 2 colour, 3 style.
        pagers.add(textEditPager);
        pagers.add(fontPager);
        pagers.add(colorPager);
        pagers.add(stylePager);

        adapter = new PagerItemAdapter(mActivity, pagers);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean isAnimation() {
        return animated;
    }

    @Override
    public boolean isShowHalf() {
        return showHalf;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Each page hears of the theme change through the adapter. Each tab button then gets a
        // fresh selector that pairs a transparent drawable with a 4dp rounded rectangle in the
        // current primary colour.
        adapter.notifyThemeChanged();
        tabButtonOne.setBackground(DrawableUtil.createSelector(new ColorDrawable(Color.TRANSPARENT), ShapeUtils.createRoundRect(ThemeColors.getPrimaryColor(), DisplayUtils.dp2px(mActivity, 4)), null));
        tabButtonTwo.setBackground(DrawableUtil.createSelector(new ColorDrawable(Color.TRANSPARENT), ShapeUtils.createRoundRect(ThemeColors.getPrimaryColor(), DisplayUtils.dp2px(mActivity, 4)), null));
        tabButtonThree.setBackground(DrawableUtil.createSelector(new ColorDrawable(Color.TRANSPARENT), ShapeUtils.createRoundRect(ThemeColors.getPrimaryColor(), DisplayUtils.dp2px(mActivity, 4)), null));
        tabButtonFour.setBackground(DrawableUtil.createSelector(new ColorDrawable(Color.TRANSPARENT), ShapeUtils.createRoundRect(ThemeColors.getPrimaryColor(), DisplayUtils.dp2px(mActivity, 4)), null));
    }

    /**
     * Same effect as tapping the font button, except that colour picking is not ended first.
     */
    public void showFontTab() {
        setTextMenuVisible(true, false);
        viewPager.setCurrentItem(1, false);
        setSelectBtnState(tabButtonTwo);
    }

    /**
     * Refreshes all four pages. refreshStyleData refreshes only the style page, which the style
     * tab also does each time it opens.
     */
    public void refreshData() {
        textEditPager.refreshData();
        fontPager.refreshData();
        colorPager.refreshData();
        stylePager.refreshData();
    }

    public void refreshStyleData() {
        stylePager.refreshData();
    }

    /**
     * Visibility belongs to the host; visible and force are passed through unchanged.
     */
    public void setTextMenuVisible(boolean visible, boolean force) {
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).showTextMenu(visible, force);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).showTextMenu(visible, force);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).showTextMenu(visible, force);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).showTextMenu(visible, force);
        }
    }

    public void setPickerColor(int color) {
        colorPager.setPickerColor(color);
    }

    /**
     * Unselects the previous button before selecting the new one, so two buttons are never marked
     * selected by this method.
     */
    public final void setSelectBtnState(View view) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        if (view != null) {
            selectedButton = view;
            selectedButton.setSelected(true);
        }
    }

    @Override
    public void show() {
        // The host's gravity follows showHalf, whereas the sticker menu passes a fixed false.
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).setCenterViewGravity(showHalf);
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).setCenterViewGravity(showHalf);
        }
    }

    public void useFontEntity(FontEntity fontEntity) {
        fontPager.useFontEntity(fontEntity);
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Any tap, close and edit included, first ends colour picking on the colour page.
            colorPager.onColorPickerEnd();
            int id = view.getId();
            if (id == IdRes.btn_close) {
                // Close deselects the current sticker and redraws the view before asking the host
                // to hide the menu.
                stickerView.setCurrentSticker(null);
                stickerView.invalidate();
                setTextMenuVisible(false, false);
            } else if (id == IdRes.btn_text) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(0, false);
                setSelectBtnState(tabButtonOne);
            } else if (id == IdRes.btn_font) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(1, false);
                setSelectBtnState(tabButtonTwo);
            } else if (id == IdRes.btn_color) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(2, false);
                setSelectBtnState(tabButtonThree);
            } else if (id == IdRes.btn_style) {
                setTextMenuVisible(true, false);
                viewPager.setCurrentItem(3, false);
                setSelectBtnState(tabButtonFour);
                // Among the tab buttons, only the style tab refreshes its page each time it is
                // opened.
                refreshStyleData();
            } else if (id == IdRes.btn_edit) {
                // Edit hands off to the host's edit layout without changing the page or the
                // highlight.
                if (mActivity instanceof PhotoEditorActivity) {
                    ((PhotoEditorActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof CollageActivity) {
                    ((CollageActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof FreestyleActivity) {
                    ((FreestyleActivity) mActivity).showEditLayout();
                } else if (mActivity instanceof TemplateActivity) {
                    ((TemplateActivity) mActivity).showEditLayout();
                }
            }
        }
    };
}
