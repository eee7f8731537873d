/*
 * Lets the user choose a solid color, gradient or matte background for the collage from six tiles.
 * White, black and a picked color are set directly on CollageParentView. The plain color, gradient
 * and matte tiles open a second-level view attached to the shared CollageMenuContainer, which a
 * back press closes before the pager handles it. The highlight is a stroked drawable set as the
 * foreground of one rootView child; the first child, the picker tile, also takes the picked color
 * as its background. At creation, the type of the current background object decides which tile
 * starts highlighted.
 */
package com.prisario.photoeditor.ui.collage;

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

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class CollageBgColorPager extends BasePager implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private CollageMenuContainer bgTwoLevelMenu;
    private FrameLayout btnPickerColor, btnWhiteColor, btnBlackColor, btnColor, btnGradientColor, btnMatteColor;
    private ImageView ivPickerColor, ivWhiteColor, ivBlackColor, ivColor, ivGradientColor, ivMatteColor;
    /**
     * The picker tile swaps between a dark default background when unselected and a white one
     * tinted with the picked color when selected.
     */
    private GradientDrawable pickerColorDefaultDrawable, pickerColorDrawable;
    private GradientDrawable selectDrawable;
    private ViewGroup rootView;

    public CollageBgColorPager(CollageActivity activity, CollageParentView collageParentView, CollageBgMenu collageBgMenu, CollageMenuContainer twoLevelMenu) {
        super(activity);
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        this.bgTwoLevelMenu = twoLevelMenu;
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
        // One 5dp radius is shared by the picker backgrounds and the highlight stroke; the Glide
        // loads pass 5 as their own radius.
        int radius = DisplayUtils.dpToPx(mActivity, 5.0F);
        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3B3B3B);
        pickerColorDefaultDrawable.setCornerRadius(radius);
        pickerColorDrawable = new GradientDrawable();
        pickerColorDrawable.setColor(Color.WHITE);
        pickerColorDrawable.setCornerRadius(radius);
        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(R.drawable.vector_color_picker);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_white_color, ivWhiteColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_black_color, ivBlackColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_color, ivColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_gradient, ivGradientColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_matte, ivMatteColor, 5);
        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DisplayUtils.dpToPx(mActivity, 2.0F), ContextCompat.getColor(mActivity, R.color.colorPrimary));
        selectDrawable.setCornerRadius(radius);
        // The picker flag is checked before the white and black tests, so a picked white still
        // highlights the picker tile. Any other Integer highlights the plain color tile, and a
        // background of another type selects no tile here.
        Object bgObject = collageParentView.getBgObject();
        if (bgObject instanceof Integer) {
            int bgColor = (int) bgObject;
            if (collageParentView.isPickerColor()) {
                setSelectView(btnPickerColor);
            } else if (bgColor == Color.WHITE) {
                setSelectView(btnWhiteColor);
            } else if (bgColor == Color.BLACK) {
                setSelectView(btnBlackColor);
            } else {
                setSelectView(btnColor);
            }
        } else if (bgObject instanceof Drawable) {
            setSelectView(btnGradientColor);
        } else if (bgObject instanceof Shader) {
            setSelectView(btnMatteColor);
        }
    }


    @Override
    public boolean onBackPressed() {
        // An open second-level color, gradient or matte view takes the back press before the pager
        // does.
        // BgTwoLevelMenu is the menu's CollageMenuContainer, whose back is closeTopMenu.
        if (bgTwoLevelMenu.closeTopMenu()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The picker tile only starts picker mode; setPickerColor later applies the color and
        // highlights the tile.
        if (id == R.id.btn_picker_color) {
            mActivity.onColorPickerStart();
        } else if (id == R.id.btn_white_color) {
            // Every other tile ends picker mode before acting.
            mActivity.onColorPickerEnd();
            collageBgMenu.setSelectWhiteColor();
        } else if (id == R.id.btn_black_color) {
            mActivity.onColorPickerEnd();
            collageBgMenu.setSelectBlackColor();
        } else if (id == R.id.btn_color) {
            mActivity.onColorPickerEnd();
            // A new second-level view is built on each tap and attached to bgTwoLevelMenu, which
            // onBackPressed closes through closeTopMenu.
            new CollageBgColorView(mActivity, collageParentView, collageBgMenu).
                    attach(bgTwoLevelMenu);
        } else if (id == R.id.btn_gradient_color) {
            mActivity.onColorPickerEnd();
            new CollageBgGradientView(mActivity, collageParentView, collageBgMenu).
                    attach(bgTwoLevelMenu);
        } else if (id == R.id.btn_matte_color) {
            mActivity.onColorPickerEnd();
            new CollageBgMatteView(mActivity, collageParentView, collageBgMenu).
                    attach(bgTwoLevelMenu);
        }
    }

    @Override
    public void refreshData() {

    }

    public void setPickerColor(int color) {
        // Passes true where the white and black setters pass false. The color is stored before the
        // tile is highlighted, which setSelectView needs because it reads the color back from
        // getBgObject.
        collageParentView.setColorBg(color, true);
        setSelectView(btnPickerColor);
    }

    public void setSelectWhiteColor() {
        collageParentView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }

    public void setSelectBlackColor() {
        collageParentView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }

    /**
     * These three setters only move the highlight; they do not change the background.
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
     * Assumes every rootView child is a FrameLayout with the picker tile first. The selected child
     * gets the stroke foreground and every other child loses it.
     */
    public void setSelectView(FrameLayout select) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) rootView.getChildAt(i);
            if (child == select) {
                child.setForeground(selectDrawable);
                // The first child is the color picker button, tinted with the picked color
                if (i == 0) {
                    // The cast expects an Integer background. setPickerColor stores the color
                    // first, and initView reaches this only from its Integer branch.
                    int pickerColor = (int) collageParentView.getBgObject();
                    // LightingColorFilter multiplies each channel by the matching byte of 1, over
                    // 255, then adds the color, so the white drawable becomes about the picked
                    // color. For example, white with 0xFF2080C0 gives red 0x20, green 0x80 and
                    // blue 0xC1.
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, pickerColor));
                    // The picker icon turns black over light colors and white over dark ones.
                    // White, with luminance 1.0, gets a black icon, while 0xFF2080C0, at about
                    // 0.2, gets a white one.
                    ivPickerColor.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(pickerColor) >= 0.5 ? Color.BLACK : Color.WHITE));
                    child.setBackground(pickerColorDrawable);
                }
            } else {
                child.setForeground(null);
                // An unselected picker tile gets its dark default back, and its icon loses the
                // tint.
                if (i == 0) {
                    child.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }
}
