/*
 * Popup that lets the doodle pen switch between adjusting size and opacity. setText marks the
 * current option by selecting its icon and colouring its label. Clicking the other option tells
 * the listener a change was chosen and closes the popup; clicking the current one only closes it.
 * The listener is told only that a switch happened, not which type.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.idphoto.view.PenParamsIconView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class DoodleAdjustTypePopup extends BasePopup<BaseActivity> implements View.OnClickListener {

    private PenParamsIconView iconSize,iconOpacity;
    private TextView tvSize,tvOpacity;
    private OnAdjustTypeListener onChangeListener;

    public DoodleAdjustTypePopup(BaseActivity activity, OnAdjustTypeListener onChangeListener) {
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
        return R.layout.popup_doodle_pen_adjust_type;
    }

    @Override
    protected void onBindView(View anchor) {
        iconSize = anchor.findViewById(R.id.icon_size);
        iconOpacity = anchor.findViewById(R.id.icon_opacity);
        tvSize = anchor.findViewById(R.id.tv_size);
        tvOpacity = anchor.findViewById(R.id.tv_opacity);

        iconSize.setType(1);
        iconOpacity.setType(0);

        anchor.findViewById(R.id.btn_size).setOnClickListener(this);
        anchor.findViewById(R.id.btn_opacity).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_size:
                // A click on the already selected option needs no change, so the popup closes
                // without notifying.
                if (iconSize.isSelect()){
                    dismiss();
                    return;
                }
                break;
            case R.id.btn_opacity:
                if (iconOpacity.isSelect()){
                    dismiss();
                    return;
                }
                break;
            default:
                    // Clicks from any other view are ignored and leave the popup open.
                    return;
        }
        // Reached only when the unselected option was clicked.
        onChangeListener.onTypeSelected();
        dismiss();
    }

    public void setText(String adjust){
        // Only an exact match with the size string selects size; any other text selects opacity.
        if (adjust.equals(mActivity.getString(R.string.p_size))){
            iconSize.setSelect(true);
            iconOpacity.setSelect(false);
            tvSize.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            tvOpacity.setTextColor(Color.BLACK);
        }else {
            iconSize.setSelect(false);
            iconOpacity.setSelect(true);
            tvSize.setTextColor(Color.BLACK);
            tvOpacity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
    }

    @Override
    protected void showPopupWindow(View anchor) {
        // Left edges stay aligned, and the popup is raised 120dp from the anchor's bottom edge.
        mPopupWindow.showAsDropDown(anchor, 0, -DisplayUtils.dp2px(mActivity, 120));
    }

    public interface OnAdjustTypeListener {
        void onTypeSelected();
    }
}
