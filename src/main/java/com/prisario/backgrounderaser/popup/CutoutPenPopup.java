/*
 * Offers a choice between two pen types in a popup. A preview icon and a text label show the
 * current type, and confirming passes the icon's type to the listener and closes the popup.
 * Binding starts the popup at type 1, and the owner can preset another type with setType after
 * binding. A skin tag colors the preview icon with the theme color.
 */
package com.prisario.backgrounderaser.popup;

import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.prisario.idphoto.view.PenParamsIconView;
import com.lb.library.DisplayUtils;

import res.AnimationIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import skin.SkinTheme;

import theme.ThemeColors;

public class CutoutPenPopup extends BasePopup implements View.OnClickListener {

    private TextView tvSize;
    private PenParamsIconView iconSize;
    private OnChangeListener onChangeListener;

    /**
     * Receives the type read from the icon when the user confirms.
     */
    public interface OnChangeListener {
        void onChange(int type);
    }

    public CutoutPenPopup(BaseActivity mActivity, OnChangeListener onChangeListener) {
        super(mActivity, true);
        this.onChangeListener = onChangeListener;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.popupCutoutPen;
    }

    @Override
    public void onBindView(View contentView) {
        iconSize = contentView.findViewById(ViewIds.penIcon);
        tvSize = contentView.findViewById(ViewIds.tvSize);
        contentView.findViewById(ViewIds.btnConfirm).setOnClickListener(this);

        // Every bind resets the popup to type 1.
        setType(1);
    }

    /**
     * Needs onBindView to have run first, because the views are assigned there.
     */
    public void setType(int type) {
        iconSize.setType(type);
        // Type 1 shows label one, and any other value shows label two.
        tvSize.setText((type == 1 ? (BaseActivity) mActivity : (BaseActivity) mActivity).getText(type == 1 ? StringIds.pen_type_label_one : StringIds.pen_type_label_two));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btnConfirm) {
            // The listener from the constructor is called without a null check, so it must be
            // non-null.
            onChangeListener.onChange(iconSize.getType());
            dismiss();
        }
    }

    @Override
    public int getAnimationStyle() {
        return AnimationIds.popupAnimation;
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public boolean interpretTag(SkinTheme skinTheme, Object tag, View view) {
        // Returns true for this tag even when the view is not a PenParamsIconView, so the base
        // class never handles it.
        if ("PenParamsIconView".equals(tag)) {
            int themeColor = ThemeColors.getThemeColor();
            if (view instanceof PenParamsIconView) {
                ((PenParamsIconView) view).setDefaultColor(themeColor);
            }
            return true;
        }
        return super.interpretTag(skinTheme, tag, view);
    }

    @Override
    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mContentView.measure(0, 0);
        // Centers the popup on a point 16dp right of the anchor's left edge, and raises it by its
        // own height plus 48dp.
        int offsetX = -mContentView.getMeasuredWidth() / 2 + DisplayUtils.dpToPx(mActivity, 16);
        int offsetY = -mContentView.getMeasuredHeight() - DisplayUtils.dpToPx(mActivity, 48);
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }
}
