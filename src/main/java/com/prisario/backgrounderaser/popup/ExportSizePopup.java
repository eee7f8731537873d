/*
 * Lets the user pick one of three export sizes in a popup. The size labels depend on the
 * high-resolution flag, read when the view is bound. A tap stores the choice as index 0, 1 or 2 in
 * AppSettings and closes the popup, and each show marks the stored choice as selected. Placement
 * comes from getLocation together with END | TOP gravity.
 */
package com.prisario.backgrounderaser.popup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePopup;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import com.prisario.photoeditor.utils.AppSettings;

import res.AnimationIds;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import skin.SkinTheme;

import theme.ThemeColors;

import util.ResolutionConfig;

public class ExportSizePopup extends BasePopup implements View.OnClickListener {

    /**
     * Kept as fields so show() can update their selected state each time.
     */
    private View btnSelect0;
    private View btnSelect1;
    private View btnSelect2;
    private TextView mCheckTv0;
    private TextView mCheckTv1;
    private TextView mCheckTv2;

    public ExportSizePopup(BaseActivity mActivity) {
        super(mActivity, true);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.popupExportSize;
    }

    @Override
    public int getAnimationStyle() {
        return AnimationIds.popupAnimation;
    }

    @Override
    public void onBindView(View contentView) {
        super.onBindView(contentView);
        // Read only when the view is bound, so the labels follow the setting as it was then.
        boolean highResolution = ResolutionConfig.getInstance().isHighResolution();
        btnSelect0 = contentView.findViewById(ViewIds.btnSelect0);
        btnSelect0.setOnClickListener(this);
        mCheckTv0 = contentView.findViewById(ViewIds.tvCheck0);
        // Indexes 0 to 2 read 960, 1080 and 1920 px, or 1920, 2160 and 4096 px when the
        // high-resolution flag is set.
        mCheckTv0.setText(highResolution ? "1920px" : "960px");

        btnSelect1 = contentView.findViewById(ViewIds.btnSelect1);
        btnSelect1.setOnClickListener(this);
        mCheckTv1 = contentView.findViewById(ViewIds.tvCheck1);
        mCheckTv1.setText(highResolution ? "2160px" : "1080px");

        btnSelect2 = contentView.findViewById(ViewIds.btnSelect2);
        btnSelect2.setOnClickListener(this);
        mCheckTv2 = contentView.findViewById(ViewIds.tvCheck2);
        mCheckTv2.setText(highResolution ? "4096px" : "1920px");
    }

    @Override
    public void onClick(View v) {
        // Only the three option buttons get this listener, so each click stores an index and then
        // dismisses.
        if (v.getId() == ViewIds.btnSelect0) {
            AppSettings.getInstance().setExportSizeType(0);
        } else if (v.getId() == ViewIds.btnSelect1) {
            AppSettings.getInstance().setExportSizeType(1);
        } else if (v.getId() == ViewIds.btnSelect2) {
            AppSettings.getInstance().setExportSizeType(2);
        }
        dismiss();
    }

    @Override
    public int[] getLocation(View anchor) {
        // x is a fixed 12dp whatever the anchor's position, and y is the anchor's bottom edge on
        // screen.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = DisplayUtils.dpToPx(mActivity, 12);
        location[1] = location[1] + anchor.getHeight();
        return location;
    }

    @Override
    public boolean interpretTag(SkinTheme skinTheme, Object tag, View view) {
        // mutate() gives these drawables their own state, so tinting does not change other users
        // of the same resources.
        if ("Selector".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable tintDrawable = ContextCompat.getDrawable(mActivity, DrawableIds.selectorTint).mutate();
                tintDrawable.setTint(ThemeColors.getThemeColor());
                Drawable baseDrawable = ContextCompat.getDrawable(mActivity, DrawableIds.selectorBase).mutate();
                ((ImageView) view).setImageDrawable(DrawableUtil.createSelector(tintDrawable, baseDrawable, null));
            }
            return true;
        }
        return super.interpretTag(skinTheme, tag, view);
    }

    @Override
    public int getGravity() {
        return Gravity.END | Gravity.TOP;
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        // Read after super.show on each show, so the highlight follows the current setting.
        // Exactly one button is selected when the stored type is 0 to 2, and none for any other
        // value.
        final int type = AppSettings.getInstance().getExportSizeType();
        ViewUtil.setSelected(btnSelect0, type == 0);
        ViewUtil.setSelected(btnSelect1, type == 1);
        ViewUtil.setSelected(btnSelect2, type == 2);
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}
