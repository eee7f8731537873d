/*
 * A vertical, centred navigation tab whose icon, label and two colours come from XML attributes,
 * each with a resource default. The constructor inflates the icon-and-label layout into this view,
 * copies the attributes into fields, and init applies them. The icon tint and the text colour both
 * use a selected-state colour list, so checkSelectState only has to copy this view's selected flag
 * onto the two children for the right colour to show. onThemeChanged later swaps in theme colours.
 */
package com.prisario.idphoto.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.lb.library.DrawableUtil;

import graphics.ColorHelper;

import theme.ThemeColors;

import res.ColorRes;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import com.welmerix.common.StyleableAttrs;

public class NavigationAdjustItem extends LinearLayout {
	private final ImageView mIcon;
	private final TextView mText;
	private final int mIconId;
	private final int mTextId;
	private int mSelectColor;
	private int mUnSelectColor;

	public NavigationAdjustItem(Context context) {
		this(context, null);
	}

	public NavigationAdjustItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationAdjustItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(DrawableRes.navigation_item_background);
		// The layout is inflated into this view itself, so mIcon and mText can only be looked up
		// after this call.
		LayoutInflater.from(context).inflate(LayoutRes.navigation_adjust_item, this);
		mIcon = findViewById(IdRes.navigation_item_icon);
		mText = findViewById(IdRes.navigation_item_text);

		// The array is recycled before init runs, so every value needed later is copied into a
		// field first.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.NavigationAdjustItem);
		mIconId = ta.getResourceId(StyleableAttrs.NavigationAdjustItem_icon, DrawableRes.navigation_item_default_icon);
		mTextId = ta.getResourceId(StyleableAttrs.NavigationAdjustItem_text, StringRes.navigation_item_default_text);
		mSelectColor = ta.getColor(StyleableAttrs.NavigationAdjustItem_selectColor,
				ColorHelper.getColor(context, ColorRes.navigation_item_select));
		mUnSelectColor = ta.getColor(StyleableAttrs.NavigationAdjustItem_unselectColor,
				ColorHelper.getColor(context, ColorRes.navigation_item_unselect));
		ta.recycle();
		init();
	}

	private void init() {
		mIcon.setImageResource(mIconId);
		// The icon and the label get the same two-colour selected-state list, so they change
		// colour together when the selected flag moves.
		ImageViewCompat.setImageTintList(mIcon, DrawableUtil.createSelectedStateList(mUnSelectColor, mSelectColor));
		mText.setText(mTextId);
		mText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		mText.setTextColor(DrawableUtil.createSelectedStateList(mUnSelectColor, mSelectColor));
		checkSelectState();
	}

	/**
	 * Replaces the colours given in XML with the theme's accent and unselected colours and
	 * rebuilds both state lists. The icon and text resources stay as they are.
	 */
	public void onThemeChanged() {
		mSelectColor = ThemeColors.getAccentColor();
		mUnSelectColor = ThemeColors.getUnselectedColor();
		ImageViewCompat.setImageTintList(mIcon, DrawableUtil.createSelectedStateList(mUnSelectColor, mSelectColor));
		mText.setTextColor(DrawableUtil.createSelectedStateList(mUnSelectColor, mSelectColor));
		checkSelectState();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		checkSelectState();
	}

	/**
	 * The children's selected flags decide which colour the state lists show.
	 */
	private void checkSelectState() {
		if (isSelected()) {
			mIcon.setSelected(true);
			mText.setSelected(true);
		} else {
			mIcon.setSelected(false);
			mText.setSelected(false);
		}
	}
}
