/*
 * Shows six buttons that set the CutoutView's smoothing level, keeping exactly one button
 * highlighted. The buttons map in order to levels 0, 2, 4, 6, 8 and 10 through onSmoothChange.
 * Showing the menu highlights the first button and calls onSmoothStart, and hiding it calls
 * onSmoothEnd. A smoothing session is therefore bracketed by MenuContainer's onShow and onHide
 * calls.
 */
package com.prisario.idphoto.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.idphoto.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;

import res.IdRes;
import res.LayoutRes;

public class SmoothMenu extends BaseMenu implements View.OnClickListener {
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    private View view;
    private TextView btnSmooth0;
    private TextView btnSmooth1;
    private TextView btnSmooth2;
    private TextView btnSmooth3;
    private TextView btnSmooth4;
    private TextView btnSmooth5;
    private TextView selectView;

    public SmoothMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(LayoutRes.v1, null);
        initView();
    }

    /**
     * Clears the previous highlight, if there is one, before marking the new button, so only one
     * button stays selected; the null check covers the first call.
     */
    private void selectView(TextView view) {
        if (this.selectView != null) {
            selectView.setSelected(false);
        }
        view.setSelected(true);
        selectView = view;
    }

    @Override
    public View getRootView() {
        return view;
    }

    public void initView() {
        btnSmooth0 = view.findViewById(IdRes.Z0);
        btnSmooth1 = view.findViewById(IdRes.a1);
        btnSmooth2 = view.findViewById(IdRes.b1);
        btnSmooth3 = view.findViewById(IdRes.c1);
        btnSmooth4 = view.findViewById(IdRes.d1);
        btnSmooth5 = view.findViewById(IdRes.e1);
        btnSmooth0.setOnClickListener(this);
        btnSmooth1.setOnClickListener(this);
        btnSmooth2.setOnClickListener(this);
        btnSmooth3.setOnClickListener(this);
        btnSmooth4.setOnClickListener(this);
        btnSmooth5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The level is twice the button's position: the fourth button, IdRes.c1, sends 6.
        if (id == IdRes.Z0) {
            selectView(btnSmooth0);
            cutoutView.onSmoothChange(0);
        } else if (id == IdRes.a1) {
            selectView(btnSmooth1);
            cutoutView.onSmoothChange(2);
        } else if (id == IdRes.b1) {
            selectView(btnSmooth2);
            cutoutView.onSmoothChange(4);
        } else if (id == IdRes.c1) {
            selectView(btnSmooth3);
            cutoutView.onSmoothChange(6);
        } else if (id == IdRes.d1) {
            selectView(btnSmooth4);
            cutoutView.onSmoothChange(8);
        } else if (id == IdRes.e1) {
            selectView(btnSmooth5);
            cutoutView.onSmoothChange(10);
        }
    }

    @Override
    public void onHide() {
        cutoutView.onSmoothEnd();
    }

    @Override
    public void onShow() {
        // Each time the menu is shown, the highlight goes back to the first button, but no
        // onSmoothChange(0) is sent here, only onSmoothStart.
        selectView(btnSmooth0);
        cutoutView.onSmoothStart();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    public void initData() {
    }
}
