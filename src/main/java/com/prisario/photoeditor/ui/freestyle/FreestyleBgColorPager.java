/*
 * Shows the solid-colour page of the freestyle background menu. It has six buttons: colour picker,
 * white, black, palette colour, gradient and matte. It writes fixed colours straight into the
 * shared FreestyleParentView and opens sub-panels in the two-level menu container for palette,
 * gradient and matte. On creation it reads the parent view's current background to decide which
 * button starts highlighted, using the object's type and the picker flag. Highlighting always goes
 * through setSelectView, which also recolours the picker button to match the picked colour.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class FreestyleBgColorPager extends BasePager implements View.OnClickListener {
    private FreestyleActivity activity;
    private FreestyleParentView freestyleParentView;
    private FreestyleBgMenu freestyleBgMenu;
    private ViewGroup rootView;


    private ImageView ivPickerColor;
    private ImageView ivWhiteColor;
    private ImageView ivBlackColor;
    private ImageView ivColor;
    private ImageView ivGradientColor;
    private ImageView ivMatteColor;

    private FrameLayout btnPickerColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnBlackColor;
    private FrameLayout btnColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;
    private GradientDrawable selectDrawable;
    private FreestyleMenuContainer bgTwoLevelMenu;
    private GradientDrawable pickerColorDrawable;
    private GradientDrawable pickerColorDefaultDrawable;

    public FreestyleBgColorPager(FreestyleActivity activity, FreestyleParentView freestyleParentView, FreestyleBgMenu freestyleBgMenu, FreestyleMenuContainer freestyleMenuContainer) {
        super(activity);
        this.activity = activity;
        this.freestyleParentView = freestyleParentView;
        this.freestyleBgMenu = freestyleBgMenu;
        this.bgTwoLevelMenu = freestyleMenuContainer;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_bg_color, null);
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

        // The 5 dp radius here matches the radius of 5 passed to each Glide thumbnail load below.
        int roundCorner = DisplayUtils.dpToPx(activity, 5);

        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3B3B3B);
        pickerColorDefaultDrawable.setCornerRadius(roundCorner);
        pickerColorDrawable = new GradientDrawable();
        pickerColorDrawable.setColor(0xFFFFFFFF);
        pickerColorDrawable.setCornerRadius(roundCorner);
        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(R.drawable.vector_color_picker);
        GlideImageUtils.loadResourceWithRadius(activity, R.drawable.background_white_color, ivWhiteColor, 5);
        GlideImageUtils.loadResourceWithRadius(activity, R.drawable.background_black_color, ivBlackColor, 5);
        GlideImageUtils.loadResourceWithRadius(activity, R.drawable.background_color, ivColor, 5);
        GlideImageUtils.loadResourceWithRadius(activity, R.drawable.background_gradient, ivGradientColor, 5);
        GlideImageUtils.loadResourceWithRadius(activity, R.drawable.background_matte, ivMatteColor, 5);

        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DisplayUtils.dpToPx(activity, 2), ContextCompat.getColor(activity, R.color.colorPrimary));
        selectDrawable.setCornerRadius(roundCorner);
        // The starting highlight follows the background's type. An Integer maps to the picker when
        // the picker flag is set, otherwise to white or black on an exact match, else to the
        // palette button. A Drawable maps to gradient, a Shader to matte, and any other object,
        // such as a Bitmap, leaves nothing highlighted.
        FrameLayout selectView = null;
        Object current = freestyleParentView.getBgObject();
        if (current instanceof Integer) {
            int color = (int) current;
            if (freestyleParentView.isPickerColor()) {
                selectView = btnPickerColor;
            } else {
                if (color == Color.WHITE) {
                    selectView = btnWhiteColor;
                } else if (color == Color.BLACK) {
                    selectView = btnBlackColor;
                } else {
                    selectView = btnColor;
                }
            }
        } else if (current instanceof Drawable) {
            selectView = btnGradientColor;
        } else if (current instanceof Shader) {
            selectView = btnMatteColor;
        }
        if (selectView != null) {
            setSelectView(selectView);
        }
    }


    @Override
    public boolean onBackPressed() {
        // An open sub-panel in the two-level container takes the back press first, and the press
        // is consumed.
        if (bgTwoLevelMenu.closeTopView()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_picker_color) {
            // Only the picker button starts picker mode; every other button ends it before
            // changing the background.
            activity.onColorPickerStart();
        } else if (id == R.id.btn_white_color) {
            activity.onColorPickerEnd();
            freestyleBgMenu.setSelectWhiteColor();
        } else if (id == R.id.btn_black_color) {
            activity.onColorPickerEnd();
            freestyleBgMenu.setSelectBlackColor();
        } else if (id == R.id.btn_color) {
            activity.onColorPickerEnd();
            // Palette, gradient and matte each build a new panel per click and show it over this
            // page in the container.
            new FreestyleBgColorView(activity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (id == R.id.btn_gradient_color) {
            activity.onColorPickerEnd();
            new FreestyleBgGradientView(activity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (id == R.id.btn_matte_color) {
            activity.onColorPickerEnd();
            new FreestyleBgMatteView(activity, freestyleParentView, freestyleBgMenu).attach(bgTwoLevelMenu);
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * The true flag marks this colour as picker-chosen, which is what makes initView and the
     * palette panel treat it as a picker colour.
     */
    public void setPickerColor(int color) {
        freestyleParentView.setColorBg(color, true);
        setSelectView(btnPickerColor);
    }

    public void setSelectBlackColor() {
        freestyleParentView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }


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
     * Every child of rootView is assumed to be one of the button FrameLayouts, in layout order,
     * with child 0 being the picker button. The selected child gets the stroke foreground, and all
     * the others lose it.
     */
    public void setSelectView(FrameLayout selectView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {

            FrameLayout frameLayout = (FrameLayout) rootView.getChildAt(i);
            if (frameLayout == selectView) {
                frameLayout.setForeground(selectDrawable);
                if (i == 0) {
                    // This cast assumes the background currently holds an Integer colour.
                    // setPickerColor and initView only select the picker after setting or checking
                    // such a colour.
                    int color = (int) freestyleParentView.getBgObject();
                    // The multiplier 1 leaves almost nothing of the white base, and the added
                    // colour supplies the rest, so the button is painted in about the picked
                    // colour.
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, color));
                    // The icon contrasts with the fill. Pure black has luminance 0, below 0.5, so
                    // its icon turns white; pure white has luminance 1, so its icon turns black.
                    ivPickerColor.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) >= 0.5 ? Color.BLACK : Color.WHITE));
                    frameLayout.setBackground(pickerColorDrawable);
                }
            } else {

                frameLayout.setForeground(null);
                if (i == 0) {
                    // When not selected, the picker button returns to its dark default fill and an
                    // untinted icon.
                    frameLayout.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }

    public void setSelectWhiteColor() {
        freestyleParentView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }
}
