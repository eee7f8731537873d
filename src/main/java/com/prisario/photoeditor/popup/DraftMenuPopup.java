/*
 * Scale-animated menu with delete, rename and copy buttons; a click on any of them closes the
 * popup. It places itself to the left of a point near the anchor and moves up when the screen
 * below lacks room.
 */
package com.prisario.photoeditor.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class DraftMenuPopup extends BasePopup<BaseActivity> implements View.OnClickListener {

    private DraftMenuListener onDraftMenuListener;

    public DraftMenuPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(mActivity, R.drawable.popup_menu_bg);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.Animation_Scale;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_draft_menu;
    }

    @Override
    protected void onBindView(View anchor) {
        anchor.findViewById(R.id.btn_delete).setOnClickListener(this);
        anchor.findViewById(R.id.btn_rename).setOnClickListener(this);
        anchor.findViewById(R.id.btn_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        dismiss();
    }


    public void setOnDraftMenuListener(DraftMenuListener onDraftMenuListener) {

    }

    @Override
    protected void showPopupWindow(View anchor) {
        int height = DeviceUtils.getScreenHeight(mActivity);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        mContentView.measure(0, 0);
        // The popup's right edge ends 40dp right of the anchor's left edge.
        int xoff = -mContentView.getMeasuredWidth() + DisplayUtils.dp2px(mActivity, 40);
        // If the room from the anchor's top to the screen bottom exceeds the popup height, the
        // popup is lifted by the anchor height so its top meets the anchor's top. Otherwise it is
        // lifted by its own height plus 10dp, ending 10dp above the anchor's bottom.
        int yoff = height - location[1] > mContentView.getMeasuredHeight() ? -anchor.getHeight() :
                -mContentView.getMeasuredHeight() - DisplayUtils.dp2px(mActivity, 10);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }


    public interface DraftMenuListener {

    }
}
