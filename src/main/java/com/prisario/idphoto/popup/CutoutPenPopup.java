/*
 * Shows a small popup above an anchor view with a pen type shown as an icon and a label, and hands
 * that type to a listener when its button is tapped, then closes. onBindView looks up the views
 * and starts on type 1; setType writes to those views, so it works only after binding. The
 * listener is fixed at construction and is called only from the button click.
 */
package com.prisario.idphoto.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.idphoto.view.PenParamsIconView;
import com.lb.library.DisplayUtils;

import com.lb.library.DrawableUtil;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import resource.StyleRes;

public class CutoutPenPopup extends BasePopup implements View.OnClickListener {
    private TypeChangeListener onChangeListener;
    private PenParamsIconView iconSize;
    private TextView tvSize;

    public CutoutPenPopup(BaseActivity activity, TypeChangeListener onChangeListener) {
        super(activity,true);
        this.onChangeListener = onChangeListener;
    }


    @Override
    public int getAnimationStyle() {
        return StyleRes.popup_animation;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return DrawableUtil.getDrawable(mActivity, DrawableRes.bg_cutout_pen_popup);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.popup_cutout_pen;
    }

    @Override
    public void onBindView(View contentView) {
        iconSize = contentView.findViewById(IdRes.icon_size);
        tvSize = contentView.findViewById(IdRes.tv_size);
        contentView.findViewById(IdRes.btn_pen_type).setOnClickListener(this);
        setType(1);
    }

    @Override
    public void showPopupWindow(View targetView) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // The content is measured with UNSPECIFIED specs so its natural size is known before the
        // popup is shown; the offsets below depend on these measured values.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Center the popup horizontally over the anchor and place it above it
        int offsetX = -mContentView.getMeasuredWidth() / 2 + DisplayUtils.dp2px(mActivity, 16.0f);
        // showAsDropDown places the popup below the anchor, so subtracting the full height plus 48
        // dp lifts it above the anchor instead.
        int offsetY = -mContentView.getMeasuredHeight() - DisplayUtils.dp2px(mActivity, 48.0f);
        // Example: content 300 px wide and 120 px tall where 1 dp is 3 px gives offsetX = -150 +
        // 48 = -102 and offsetY = -120 - 144 = -264.
        mPopupWindow.showAsDropDown(targetView, offsetX, offsetY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.btn_pen_type) {
            // Reports whatever type the icon holds, which is the value last passed to setType.
            onChangeListener.onTypeChanged(iconSize.getType());
            dismiss();
        }
    }

    public void setType(int type) {
        iconSize.setType(type);
        // Type 1 gets the first label; every other value falls to the second one.
        if (type == 1) {
            tvSize.setText(((BaseActivity) mActivity).getText(StringRes.pen_type_first));
        } else {
            tvSize.setText(((BaseActivity) mActivity).getText(StringRes.pen_type_second));
        }
    }

    public interface TypeChangeListener {
        void onTypeChanged(int type);
    }
}
