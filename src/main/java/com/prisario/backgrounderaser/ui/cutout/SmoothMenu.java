/*
 * A menu of six buttons that pick a smoothing strength for the CutoutView. Button n passes 2n to
 * onSmoothChange. show selects the first button and starts a smoothing session with onSmoothStart,
 * and hide ends it with onSmoothEnd. Only one button is marked selected at a time, and
 * onThemeChanged gives every direct TextView child a background and text color that change with
 * that selected state.
 */
package com.prisario.backgrounderaser.ui.cutout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.ViewUtil;

import res.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import theme.ThemeColors;

import util.ShapeUtils;

public class SmoothMenu extends BaseMenu implements View.OnClickListener {
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    /**
     * The button currently marked selected. It is null until selectView is first called, and show
     * sets it each time.
     */
    private TextView selectView;

    private TextView btnSmooth0;
    private TextView btnSmooth1;
    private TextView btnSmooth2;
    private TextView btnSmooth3;
    private TextView btnSmooth4;
    private TextView btnSmooth5;

    public SmoothMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity);
        this.activity = activity;
        this.cutoutView = cutoutView;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 140f);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.SMOOTH_MENU;
    }

    public void initView() {
        btnSmooth0 = view.findViewById(ViewIds.BTN_SMOOTH_0);
        btnSmooth1 = view.findViewById(ViewIds.BTN_SMOOTH_1);
        btnSmooth2 = view.findViewById(ViewIds.BTN_SMOOTH_2);
        btnSmooth3 = view.findViewById(ViewIds.BTN_SMOOTH_3);
        btnSmooth4 = view.findViewById(ViewIds.BTN_SMOOTH_4);
        btnSmooth5 = view.findViewById(ViewIds.BTN_SMOOTH_5);
        btnSmooth0.setOnClickListener(this);
        btnSmooth1.setOnClickListener(this);
        btnSmooth2.setOnClickListener(this);
        btnSmooth3.setOnClickListener(this);
        btnSmooth4.setOnClickListener(this);
        btnSmooth5.setOnClickListener(this);
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids map to strengths 0, 2, 4, 6, 8 and 10. For example, BTN_SMOOTH_3 sends 6. A click
        // from any other view is ignored.
        int id = v.getId();
        if (id == ViewIds.BTN_SMOOTH_0) {
            selectView(btnSmooth0);
            cutoutView.onSmoothChange(0);
        } else if (id == ViewIds.BTN_SMOOTH_1) {
            selectView(btnSmooth1);
            cutoutView.onSmoothChange(2);
        } else if (id == ViewIds.BTN_SMOOTH_2) {
            selectView(btnSmooth2);
            cutoutView.onSmoothChange(4);
        } else if (id == ViewIds.BTN_SMOOTH_3) {
            selectView(btnSmooth3);
            cutoutView.onSmoothChange(6);
        } else if (id == ViewIds.BTN_SMOOTH_4) {
            selectView(btnSmooth4);
            cutoutView.onSmoothChange(8);
        } else if (id == ViewIds.BTN_SMOOTH_5) {
            selectView(btnSmooth5);
            cutoutView.onSmoothChange(10);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only direct children of the root are restyled, and the root must be a ViewGroup or the
        // cast throws.
        int childCount = ((ViewGroup) view).getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // Normal grey, selected accent; both use the same 16dp corner radius, so the shape
                // stays the same when the selection changes.
                tv.setBackground(ViewUtil.createStateBackground(
                        ShapeUtils.createRoundRect(ContextCompat.getColor(activity, ColorRes.COLOR_NORMAL), DisplayUtils.dp2px(activity, 16f)),
                        ShapeUtils.createRoundRect(ThemeColors.getAccentColor(), DisplayUtils.dp2px(activity, 16f)),
                        null
                ));
                // Text colors are passed in the same normal-then-selected order as the
                // backgrounds: the theme's text color, then white.
                tv.setTextColor(ViewUtil.createTextColorState(ThemeColors.getTextColor(), Color.WHITE));
            }
        }
    }

    /**
     * Unselects the previous button first, so only one button shows the accent background.
     */
    private void selectView(TextView textView) {
        if (selectView != null)
            selectView.setSelected(false);
        textView.setSelected(true);
        selectView = textView;
    }

    @Override
    public void show() {
        // Each show starts with the first button highlighted, but it does not call
        // onSmoothChange(0); the view only gets onSmoothStart.
        selectView(btnSmooth0);
        cutoutView.onSmoothStart();
    }

    @Override
    public void hide() {
        // Ends the session that show opened with onSmoothStart.
        cutoutView.onSmoothEnd();
    }
}
