/*
 * A centred, vertically stacked navigation entry that inflates an icon-and-label layout into
 * itself and colors both children from a selected and an unselected color. The constructor reads
 * the layout, icon, text and both colors from XML attributes, inflates the layout, then calls init
 * to set the icon, label and color lists. The overridden setEnabled and setSelected push this
 * view's state down to the icon and label, so their color lists follow the parent. Changing either
 * color rebuilds both lists in place.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import core.ContextUtil;

import graphics.ColorHelper;

import com.lb.library.DrawableUtil;
import com.welmerix.common.CommonColorRes;
import com.welmerix.common.CommonLayoutRes;
import com.welmerix.common.CommonIdRes;
import com.welmerix.common.CommonDrawableRes;
import com.welmerix.common.CommonStringRes;
import com.welmerix.common.StyleableAttrs;

public class NavigationItem extends LinearLayout
{
    private final ImageView mIcon;
    private final TextView  mText;

    private int             mSelectColor;
    private int             mUnSelectColor;

    public NavigationItem(Context context)
    {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.NavigationItem);
        int layoutRes = typedArray.getResourceId(StyleableAttrs.NavigationItem_layout, CommonLayoutRes.navigation_item);
        int iconRes = typedArray.getResourceId(StyleableAttrs.NavigationItem_icon, CommonDrawableRes.default_navigation_icon);
        int textRes = typedArray.getResourceId(StyleableAttrs.NavigationItem_text, CommonStringRes.default_navigation_text);
        // Both colors must be read before init runs, because init builds the color lists from
        // them; the select color falls back to the theme color and the unselected one to -1.
        mSelectColor = typedArray.getColor(StyleableAttrs.NavigationItem_selectColor, ContextUtil.getColor(context, CommonColorRes.theme_color));
        mUnSelectColor = typedArray.getColor(StyleableAttrs.NavigationItem_unSelectColor, -1);
        typedArray.recycle();

        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(layoutRes, this);

        // The children are found by fixed ids, so any layout given through the layout attribute
        // must contain an ImageView with id navigation_icon and a TextView with id
        // navigation_text.
        mIcon = (ImageView)findViewById(CommonIdRes.navigation_icon);
        mText = (TextView)findViewById(CommonIdRes.navigation_text);
        init(iconRes, textRes);
    }

    /**
     * Runs only from setEnabled, so the children keep their own enabled flag until that is first
     * called.
     */
    private void checkEnabledState()
    {
        boolean enabled = isEnabled();
        mIcon.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    private void checkSelectState()
    {
        boolean selected = isSelected();
        mIcon.setSelected(selected);
        mText.setSelected(selected);
    }

    /**
     * Icon and label get the same color list, built from the unselected color, the select color
     * and withAlpha(unselected, 0x7d). The current selection is then reapplied so the children
     * match this view. Can be called again to swap the icon and text.
     */
    public void init(int icon, int text)
    {
        mIcon.setImageResource(icon);
        ImageViewCompat.setImageTintList(mIcon, DrawableUtil.createColorStateList(mUnSelectColor,
                                       mSelectColor,
                                       ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
        mText.setText(text);
        mText.setTextColor(DrawableUtil.createColorStateList(mUnSelectColor,
                                              mSelectColor,
                                              ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
        checkSelectState();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        checkEnabledState();
    }

    /**
     * Only the colors change; the children keep their selected state.
     */
    public void setSelectColor(int selectColor)
    {
        mSelectColor = selectColor;
        ImageViewCompat.setImageTintList(mIcon, DrawableUtil.createColorStateList(mUnSelectColor,
                                       mSelectColor,
                                       ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
        mText.setTextColor(DrawableUtil.createColorStateList(mUnSelectColor,
                                              mSelectColor,
                                              ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
    }

    /**
     * NavigationLayout.selectItem calls this, and forwarding the flag lets the icon and label
     * switch through their color lists.
     */
    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        checkSelectState();
    }

    /**
     * The first and third entries of both lists change, since the third is derived from the
     * unselected color.
     */
    public void setUnSelectColor(int unSelectColor)
    {
        mUnSelectColor = unSelectColor;
        ImageViewCompat.setImageTintList(mIcon, DrawableUtil.createColorStateList(mUnSelectColor,
                                       mSelectColor,
                                       ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
        mText.setTextColor(DrawableUtil.createColorStateList(mUnSelectColor,
                                              mSelectColor,
                                              ColorHelper.withAlpha(mUnSelectColor, 0x7d)));
    }
}
