/*
 * Small popup for one pen setting. It shows a PenParamsIconView whose type decides the label, and
 * a button that passes the icon's current type to the listener and then closes. It opens with type
 * 1, labelled as size.
 */
package com.prisario.photoeditor.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.idphoto.view.PenParamsIconView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class CutoutPenPopup extends BasePopup<BaseActivity> implements View.OnClickListener {

    private PenParamsIconView iconSize;
    private TextView tvSize;
    private OnTypeChangeListener onChangeListener;

    public CutoutPenPopup(BaseActivity activity, OnTypeChangeListener onChangeListener) {
        super(activity, true);
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(mActivity, R.drawable.popup_menu_bg);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.Animation_Bottom_In;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_cutout_pen;
    }

    @Override
    protected void onBindView(View anchor) {
        iconSize = anchor.findViewById(R.id.icon_size);
        tvSize = anchor.findViewById(R.id.tv_size);
        anchor.findViewById(R.id.btn_size).setOnClickListener(this);
        setType(1);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_size) {
            onChangeListener.onTypeChanged(iconSize.getType());
            dismiss();
        }
    }

    /**
     * Uses the views found in onBindView, so it works only after binding has run.
     */
    public void setType(int type) {
        iconSize.setType(type);
        // Type 1 shows the size label; every other value shows the text-shadow-degree label.
        tvSize.setText(type == 1 ? mActivity.getText(R.string.p_size) : mActivity.getText(R.string.p_text_shadow_degree));
    }

    @Override
    protected void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mContentView.measure(0, 0);
        // Centres the popup on a point 16dp right of the anchor's left edge: a 200px-wide popup at
        // density 2 gets xoff -100 + 32 = -68.
        int xoff = -mContentView.getMeasuredWidth() / 2 + DisplayUtils.dp2px(mActivity, 16);
        // Lifted by its own height plus 48dp, so its bottom ends 48dp above the anchor's bottom
        // edge.
        int yoff = -mContentView.getMeasuredHeight() - DisplayUtils.dp2px(mActivity, 48);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public interface OnTypeChangeListener {
        void onTypeChanged(int type);
    }
}
