/*
 * Gathers the styleable attribute sets of the app's custom views in one class. Each int[] field is
 * a set to pass to obtainStyledAttributes. Each int field named Set_attr is that attribute's index
 * in the TypedArray obtained for its own set. SquareHelper reads SquareView and SquareView_square
 * this way.
 */
package com.welmerix.common;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

/**
 * An index is valid only with the TypedArray obtained from the array of the same prefix.
 */
public final class StyleableAttrs {

    /**
     * Private, so no instance is ever made.
     */
    private StyleableAttrs() {
    }

    /**
     * CustomProgressBar set: background and progress colours, maximum, current progress, bar
     * height and corner radius.
     */
    public static final int[] CustomProgressBar = R.styleable.CustomProgressBar;
    public static final int CustomProgressBar_backgroundColor = R.styleable.CustomProgressBar_backgroundColor;
    /**
     * CustomSeekBar reads maxProgress and progress by name from the app namespace, not through
     * these indices.
     */
    public static final int CustomProgressBar_maxProgress = R.styleable.CustomProgressBar_maxProgress;
    public static final int CustomProgressBar_progress = R.styleable.CustomProgressBar_progress;
    public static final int CustomProgressBar_progressColor = R.styleable.CustomProgressBar_progressColor;
    public static final int CustomProgressBar_progressHeight = R.styleable.CustomProgressBar_progressHeight;
    public static final int CustomProgressBar_progressRadius = R.styleable.CustomProgressBar_progressRadius;
    /**
     * NavigationItem and NavigationAdjustItem both declare icon, text and colour attributes, but
     * their indices are separate, so NavigationItem_icon must not be used with a
     * NavigationAdjustItem TypedArray.
     */
    public static final int[] NavigationItem = R.styleable.NavigationItem;
    public static final int NavigationItem_icon = R.styleable.NavigationItem_icon;
    public static final int NavigationItem_layout = R.styleable.NavigationItem_layout;
    public static final int NavigationItem_selectColor = R.styleable.NavigationItem_selectColor;
    public static final int NavigationItem_text = R.styleable.NavigationItem_text;
    public static final int NavigationItem_unSelectColor = R.styleable.NavigationItem_unSelectColor;
    /**
     * NavigationLayout set: the item background and the starting selected index.
     */
    public static final int[] NavigationLayout = R.styleable.NavigationLayout;
    public static final int NavigationLayout_itemBackground = R.styleable.NavigationLayout_itemBackground;
    public static final int NavigationLayout_selectedIndex = R.styleable.NavigationLayout_selectedIndex;
    /**
     * RadioCustomGroup has a single index, checkedId.
     */
    public static final int[] RadioCustomGroup = R.styleable.RadioCustomGroup;
    public static final int RadioCustomGroup_checkedId = R.styleable.RadioCustomGroup_checkedId;
    /**
     * RadioTextView: background, text and indicator colours in checked and unchecked pairs, plus
     * the indicator's radius and spacing.
     */
    public static final int[] RadioTextView = R.styleable.RadioTextView;
    public static final int RadioTextView_checkedBgColor = R.styleable.RadioTextView_checkedBgColor;
    public static final int RadioTextView_checkedSelectedIndicatorColor = R.styleable.RadioTextView_checkedSelectedIndicatorColor;
    public static final int RadioTextView_checkedTextColor = R.styleable.RadioTextView_checkedTextColor;
    public static final int RadioTextView_indicatorRadius = R.styleable.RadioTextView_indicatorRadius;
    public static final int RadioTextView_indicatorSpace = R.styleable.RadioTextView_indicatorSpace;
    public static final int RadioTextView_uncheckedBgColor = R.styleable.RadioTextView_uncheckedBgColor;
    public static final int RadioTextView_uncheckedSelectedIndicatorColor = R.styleable.RadioTextView_uncheckedSelectedIndicatorColor;
    public static final int RadioTextView_uncheckedTextColor = R.styleable.RadioTextView_uncheckedTextColor;
    public static final int[] BottomMenuTheme = R.styleable.BottomMenuTheme;
    public static final int BottomMenuTheme_bottom_menu_name = R.styleable.BottomMenuTheme_bottom_menu_name;
    public static final int BottomMenuTheme_bottom_menu_src = R.styleable.BottomMenuTheme_bottom_menu_src;
    public static final int[] CursorSeekBar = R.styleable.CursorSeekBar;
    public static final int CursorSeekBar_isBoundGradient = R.styleable.CursorSeekBar_isBoundGradient;
    // ID photo part 2
    public static final int[] SquareView = R.styleable.SquareView;
    /**
     * SquareHelper.obtain reads this with false as the default, so a layout without it gets no
     * square measurer.
     */
    public static final int SquareView_square = R.styleable.SquareView_square;
    /**
     * CustomBgLayout: a background colour and two padding values.
     */
    public static final int[] CustomBgLayout = R.styleable.CustomBgLayout;
    public static final int CustomBgLayout_customBgColor = R.styleable.CustomBgLayout_customBgColor;
    public static final int CustomBgLayout_absoluteBottomPadding = R.styleable.CustomBgLayout_absoluteBottomPadding;
    public static final int CustomBgLayout_absoluteHorizontalPadding = R.styleable.CustomBgLayout_absoluteHorizontalPadding;
    /**
     * HorizontalItemLayout: a custom height and a ratio.
     */
    public static final int[] HorizontalItemLayout = R.styleable.HorizontalItemLayout;
    public static final int HorizontalItemLayout_customHeight = R.styleable.HorizontalItemLayout_customHeight;
    public static final int HorizontalItemLayout_customRatio = R.styleable.HorizontalItemLayout_customRatio;
    public static final int[] ImageCardView = R.styleable.ImageCardView;
    public static final int ImageCardView_stateIcon = R.styleable.ImageCardView_stateIcon;
    public static final int[] NavigationAdjustItem = R.styleable.NavigationAdjustItem;
    public static final int NavigationAdjustItem_icon = R.styleable.NavigationAdjustItem_icon;
    public static final int NavigationAdjustItem_text = R.styleable.NavigationAdjustItem_text;
    public static final int NavigationAdjustItem_selectColor = R.styleable.NavigationAdjustItem_selectColor;
    /**
     * Spelled unselectColor here but unSelectColor in NavigationItem, so the two sets use
     * different attribute names.
     */
    public static final int NavigationAdjustItem_unselectColor = R.styleable.NavigationAdjustItem_unselectColor;
}
