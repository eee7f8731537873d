/*
 * Offers six buttons that set the cutout view's smoothing level, from 0 to 5. Showing the panel
 * highlights the level 0 button and calls onSmoothStart. Each click highlights its button and
 * passes its level to onSmoothChange. Hiding the panel calls onSmoothEnd. The start, change and
 * end calls therefore follow the onShow and onHide calls made by MenuContainer. The constructor
 * does not call initData, which is empty.
 */
package com.prisario.photoeditor.ui.cutout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;

import photo.editor.background.eraser.R;

public class SmoothMenu extends CutoutMenu2 implements View.OnClickListener {
    private View view;
    private final CutoutActivity activity;
    private final CutoutView cutoutView;

    public SmoothMenu(CutoutActivity activity, CutoutView cutoutView) {
        this.activity = activity;
        this.cutoutView = cutoutView;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_smooth_menu, null);
        initView();
    }

    private TextView btnSmooth0;
    private TextView btnSmooth1;
    private TextView btnSmooth2;
    private TextView btnSmooth3;
    private TextView btnSmooth4;
    private TextView btnSmooth5;
    /**
     * The highlighted button; it stays null until the first show or click.
     */
    private TextView selectView;

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnSmooth0 = view.findViewById(R.id.btn_smooth_0);
        btnSmooth1 = view.findViewById(R.id.btn_smooth_1);
        btnSmooth2 = view.findViewById(R.id.btn_smooth_2);
        btnSmooth3 = view.findViewById(R.id.btn_smooth_3);
        btnSmooth4 = view.findViewById(R.id.btn_smooth_4);
        btnSmooth5 = view.findViewById(R.id.btn_smooth_5);

        btnSmooth0.setOnClickListener(this);
        btnSmooth1.setOnClickListener(this);
        btnSmooth2.setOnClickListener(this);
        btnSmooth3.setOnClickListener(this);
        btnSmooth4.setOnClickListener(this);
        btnSmooth5.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each button id maps to its own level, 0 to 5; a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_smooth_0:
                selectView(btnSmooth0);
                cutoutView.onSmoothChange(0);
                break;
            case R.id.btn_smooth_1:
                selectView(btnSmooth1);
                cutoutView.onSmoothChange(1);
                break;
            case R.id.btn_smooth_2:
                selectView(btnSmooth2);
                cutoutView.onSmoothChange(2);
                break;
            case R.id.btn_smooth_3:
                selectView(btnSmooth3);
                cutoutView.onSmoothChange(3);
                break;
            case R.id.btn_smooth_4:
                selectView(btnSmooth4);
                cutoutView.onSmoothChange(4);
                break;
            case R.id.btn_smooth_5:
                selectView(btnSmooth5);
                cutoutView.onSmoothChange(5);
                break;
        }
    }

    /**
     * Keeps a single highlight by clearing the previous button before marking the new one.
     */
    private void selectView(TextView textView) {
        if (selectView != null) {
            selectView.setSelected(false);
        }
        textView.setSelected(true);
        selectView = textView;
    }

    @Override
    public void onHide() {
        // Ends the smoothing session whenever the panel is hidden.
        cutoutView.onSmoothEnd();
    }

    @Override
    public void onShow() {
        // Each show resets the highlight to level 0 before the session starts. onSmoothChange is
        // not called here.
        selectView(btnSmooth0);
        cutoutView.onSmoothStart();
    }
}
