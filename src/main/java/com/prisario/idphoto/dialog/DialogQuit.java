/*
 * Bottom sheet with a discard button and a cancel button on a rounded content panel, all colored
 * from ThemeColors. bindView builds the three backgrounds with a 12dp radius, and onThemeChanged
 * rebuilds the same three with the current theme colors. A tap on either button dismisses the
 * sheet.
 */
package com.prisario.idphoto.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.BackgroundDrawables;

import skin.SkinTheme;

import theme.ThemeColors;

import res.IdRes;
import res.LayoutRes;

public class DialogQuit extends BaseBottomSheetDialog implements View.OnClickListener {

    private TextView btnDiscard;
    private TextView btnCancel;
    private View content;

    public interface QuitListener {

    }

    public DialogQuit(@NonNull Context context) {
        super(context);
    }

    public void setListener(QuitListener listener) {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.O;
    }

    @Override
    public int getBackgroundColor() {
        return ThemeColors.backgroundColor();
    }

    @Override
    public void bindView(View sheetView) {
        content = sheetView.findViewById(IdRes.w1);
        // The panel and both buttons share this 12dp radius, which is 36px at density 3.0.
        int radius = DisplayUtils.dp2px(mActivity, 12);
        content.setBackground(BackgroundDrawables.createRoundedBackground(radius, ThemeColors.backgroundColor()));

        btnDiscard = sheetView.findViewById(IdRes.n0);
        btnDiscard.setBackground(DeviceUtil.createButtonBackground(ThemeColors.primaryColor(), ThemeColors.accentColor(), radius, false, true));
        btnDiscard.setOnClickListener(this);
        btnCancel = sheetView.findViewById(IdRes.a0);
        btnCancel.setBackground(BackgroundDrawables.createOutlineBackground(ThemeColors.primaryColor(), ThemeColors.accentColor(), radius));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        // Before bindView runs there are no views to restyle; once content is set, both buttons
        // are set as well.
        if (content == null) {
            return;
        }
        int radius = DisplayUtils.dp2px(mActivity, 12);
        content.setBackground(BackgroundDrawables.createRoundedBackground(radius, ThemeColors.backgroundColor()));
        btnDiscard.setBackground(DeviceUtil.createButtonBackground(ThemeColors.primaryColor(), ThemeColors.accentColor(), radius, false, true));
        btnCancel.setBackground(BackgroundDrawables.createOutlineBackground(ThemeColors.primaryColor(), ThemeColors.accentColor(), radius));
    }

    @Override
    public boolean hideNavigationBar() {
        return false;
    }

    /**
     * Both buttons end the same way: the sheet is dismissed whichever one was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        dismiss();
    }
}
