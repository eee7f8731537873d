/*
 * Handles the color choices for the fit view's background through a row of buttons: picker, white,
 * black, solid color, gradient and matte. Clicks on any button except the picker first end color
 * picking in the fragment. White and black are handed to the parent background pager. Color,
 * gradient and matte each open a new second-level view attached to fitTwoLevelView. The setSelect
 * methods mark one button with an outline, and the picker button is also filled with the picked
 * color.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class FitBgColorPager extends BasePager implements View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private FitFragment fitFragment;
    /**
     * Container of the six buttons. setSelectView casts every child to FrameLayout and treats
     * child 0 as the picker button, so the layout must keep that order and those types.
     */
    private ViewGroup rootView;
    private FitTwoLevelView fitTwoLevelView;
    private FitView fitView;
    private FitBgPager fitBgView;

    private FrameLayout btnPickerColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnBlackColor;
    private FrameLayout btnColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;

    private ImageView ivPickerColor;
    private ImageView ivWhiteColor;
    private ImageView ivBlackColor;
    private ImageView ivColor;
    private ImageView ivGradientColor;
    private ImageView ivMatteColor;

    /**
     * Dark fill the picker button shows whenever it is not selected.
     */
    private GradientDrawable pickerColorDefaultDrawable;
    /**
     * White base fill that setSelectView tints with the picked color when the picker button is
     * selected.
     */
    private GradientDrawable pickerColorDrawable;
    /**
     * Outline drawn as the foreground of the selected button: a 2dp stroke in the primary color
     * with no fill.
     */
    private GradientDrawable selectDrawable;


    public FitBgColorPager(PhotoEditorActivity activity, FitFragment fitFragment, FitView fitView, FitBgPager fitBgView, FitTwoLevelView fitTwoLevelView) {
        super(activity);
        this.mActivity = activity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        this.fitTwoLevelView = fitTwoLevelView;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void refreshData() {

    }

    public void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_bg_color, null);
        rootView = mContentView.findViewById(R.id.rootView);

        btnPickerColor = mContentView.findViewById(R.id.btn_picker_color);
        btnWhiteColor = mContentView.findViewById(R.id.btn_white_color);
        btnBlackColor = mContentView.findViewById(R.id.btn_black_color);
        btnColor = mContentView.findViewById(R.id.btn_color);
        btnGradientColor = mContentView.findViewById(R.id.btn_gradient_color);
        btnMatteColor = mContentView.findViewById(R.id.btn_matte_color);

        btnPickerColor.setOnClickListener(this);
        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);

        ivPickerColor = mContentView.findViewById(R.id.iv_picker_color);
        ivWhiteColor = mContentView.findViewById(R.id.iv_white_color);
        ivBlackColor = mContentView.findViewById(R.id.iv_black_color);
        ivColor = mContentView.findViewById(R.id.iv_color);
        ivGradientColor = mContentView.findViewById(R.id.iv_gradient_color);
        ivMatteColor = mContentView.findViewById(R.id.iv_matte_color);

        int dp5 = DisplayUtils.dp2px(mActivity, 5f);
        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3B3B3B);
        pickerColorDefaultDrawable.setCornerRadius(dp5);

        pickerColorDrawable = new GradientDrawable();
        pickerColorDrawable.setColor(Color.WHITE);
        pickerColorDrawable.setCornerRadius(dp5);

        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(R.drawable.vector_color_picker);

        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_white_color, ivWhiteColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_black_color, ivBlackColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_color, ivColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_gradient, ivGradientColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_matte, ivMatteColor, 5);

        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2f), ContextCompat.getColor(mActivity, R.color.colorPrimary));
        selectDrawable.setCornerRadius(dp5);

    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.btn_picker_color) {
            // Only the picker button starts color picking; every other button ends it before
            // applying its own choice.
            fitFragment.onColorPickerStart();
        } else if (itemId == R.id.btn_white_color) {
            fitFragment.onColorPickerEnd();
            fitBgView.selectWhiteColor();
        } else if (itemId == R.id.btn_black_color) {
            fitFragment.onColorPickerEnd();
            fitBgView.selectBlackColor();
        } else if (itemId == R.id.btn_color) {
            fitFragment.onColorPickerEnd();
            // A fresh second-level view is created and attached on every tap.
            new FitBgColorView(mActivity, fitView, fitBgView).attach(fitTwoLevelView);
        } else if (itemId == R.id.btn_gradient_color) {
            fitFragment.onColorPickerEnd();
            new FitBgGradientView(mActivity, fitView, fitBgView).attach(fitTwoLevelView);
        } else if (itemId == R.id.btn_matte_color) {
            fitFragment.onColorPickerEnd();
            new FitBgMatteView(mActivity, fitView, fitBgView).attach(fitTwoLevelView);

        }
    }

    /**
     * Only moves the outline to the button; no color is applied here.
     */
    public void setSelectColor() {
        setSelectView(btnColor);
    }

    public void setSelectGradientColor() {
        setSelectView(btnGradientColor);
    }

    public void setSelectMatteColor() {
        setSelectView(btnMatteColor);
    }

    /**
     * White and black set FitView's color with flag false, while setPickerColor passes true.
     */
    public void setSelectWhiteColor() {
        fitView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }

    public void setSelectBlackColor() {
        fitView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }

    /**
     * Sets the color before selecting the button, because setSelectView reads it back from FitView
     * to tint the picker.
     */
    public void setPickerColor(int pickerColor) {
        fitView.setColorBg(pickerColor, true);
        setSelectView(btnPickerColor);
    }

    /**
     * Outlines the chosen button and clears the outline from the others. Child 0 gets extra
     * handling: a tinted fill and a contrasting icon when selected, and the dark default fill and
     * untinted icon when not.
     */
    public void setSelectView(FrameLayout btnSelect) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout btn = (FrameLayout) rootView.getChildAt(i);
            if (btn == btnSelect) {
                btn.setForeground(selectDrawable);
                // the first child is the color picker button, tinted with the picked color
                if (i == 0) {
                    // Casting to int assumes FitView's background object is a color at this point;
                    // setPickerColor sets one just before calling this method.
                    int currentColor = (int) fitView.getBgObject();
                    // A multiply of 1 nearly zeroes the white base and the added color replaces
                    // it. A white pixel becomes the picked color, with its blue channel raised by
                    // about 1 and capped at 255.
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, currentColor));
                    // The icon turns black on light colors, with luminance of at least 0.5, and
                    // white on dark ones. Yellow 0xFFFFFF00 has a luminance of about 0.93, so it
                    // gets a black icon.
                    ivPickerColor.setColorFilter(new LightingColorFilter(1, (ColorUtils.calculateLuminance(currentColor) >= 0.5 ? 0xFF000000 : 0xFFFFFFFF)));
                    btn.setBackground(pickerColorDrawable);
                }
            } else {
                btn.setForeground(null);
                if (i == 0) {
                    btn.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }

}
