/*
 * Shows the solid-colour background tab: white, black, colour list, gradient and matte buttons,
 * with a stroked rounded foreground marking the selected one. White and black clicks are handed to
 * MultiFitBgView. The three list buttons each open a fresh MultiFitBgColorView,
 * MultiFitBgGradientView or MultiFitBgMatteView in the shared OverlayContainer. The public
 * setSelect methods are the way back in: white and black also write their colour into
 * MultiFitConfigure and refresh the activity background, while the other three only move the
 * highlight.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class MultiFitBgColorPager extends BasePager implements View.OnClickListener {

    private MultiFitActivity mActivity;
    /**
     * Overlay host in which the second-level colour, gradient and matte panels are shown.
     */
    private OverlayContainer bgTwoLevelMenu;
    private ImageView ivWhiteColor;
    private ImageView ivBlackColor;
    private ImageView ivColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnBlackColor;
    private FrameLayout btnColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;
    private ImageView ivGradientColor;
    private ViewGroup rootView;
    private ImageView ivMatteColor;
    private GradientDrawable selectDrawable;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;

    public MultiFitBgColorPager(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView, OverlayContainer bgTwoLevelMenu) {
        super(activity);
        mActivity = activity;
        this.bgTwoLevelMenu = bgTwoLevelMenu;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parentLayout) {
        super.attachToParent(parentLayout);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    /**
     * Nothing to reload; the highlight changes only through the setSelect methods.
     */
    @Override
    public void refreshData() {
    }

    public void initView() {
        this.mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_bg_color, null);
        rootView = mContentView.findViewById(R.id.rootView);
        //隐藏吸管功能
        mContentView.findViewById(R.id.btn_picker_color).setVisibility(View.GONE);

        this.btnWhiteColor = this.mContentView.findViewById(R.id.btn_white_color);
        this.btnBlackColor = this.mContentView.findViewById(R.id.btn_black_color);
        this.btnColor = this.mContentView.findViewById(R.id.btn_color);
        this.btnGradientColor = this.mContentView.findViewById(R.id.btn_gradient_color);
        this.btnMatteColor = this.mContentView.findViewById(R.id.btn_matte_color);

        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);

        this.ivWhiteColor = this.mContentView.findViewById(R.id.iv_white_color);
        this.ivBlackColor = this.mContentView.findViewById(R.id.iv_black_color);
        this.ivColor = this.mContentView.findViewById(R.id.iv_color);
        this.ivGradientColor = this.mContentView.findViewById(R.id.iv_gradient_color);
        this.ivMatteColor = this.mContentView.findViewById(R.id.iv_matte_color);

        int boot = DisplayUtils.dp2px(mActivity, 4);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_white_color, ivWhiteColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_black_color, ivBlackColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_color, ivColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_gradient, ivGradientColor, 5);
        GlideImageUtils.loadResourceWithRadius(mActivity, R.drawable.background_matte, ivMatteColor, 5);

        // One GradientDrawable, a 2dp colorPrimary stroke with a 4dp corner radius, is shared and
        // moved from button to button as the selection changes.
        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2), ContextCompat.getColor(mActivity, R.color.colorPrimary));
        selectDrawable.setCornerRadius(boot);

        // The first highlight is always white and does not read MultiFitConfigure, so a different
        // current background needs a setSelect call to match it.
        setSelectView(btnWhiteColor);
    }

    public void setSelectWhiteColor() {
        // The colour is written before refreshBackground so the redraw uses it; the highlight
        // follows.
        multiFitConfigure.setColor(Color.WHITE, false);
        mActivity.refreshBackground();
        setSelectView(btnWhiteColor);
    }

    public void setSelectBlackColor() {
        multiFitConfigure.setColor(Color.BLACK, false);
        mActivity.refreshBackground();
        setSelectView(btnBlackColor);
    }


    /**
     * Only the highlight moves; the colour itself is written by the colour panel when a swatch is
     * tapped.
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
     * Walks every child of rootView and casts each to FrameLayout, so rootView must hold only
     * FrameLayout children. The match gets the stroke and all others lose theirs, so at most one
     * is highlighted; passing null clears them all.
     */
    public void setSelectView(FrameLayout changeView) {
        for (int i = 0; i < this.rootView.getChildCount(); i++) {
            FrameLayout container = (FrameLayout) this.rootView.getChildAt(i);
            if (container == changeView) {
                container.setForeground(selectDrawable);
            } else {
                container.setForeground(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_white_color) {
            // Delegates to MultiFitBgView instead of changing the colour here.
            multiFitBgView.selectWhiteBackground();
            return;
        }

        if (id == R.id.btn_black_color) {
            multiFitBgView.selectBlackBackground();
            return;
        }

        if (id == R.id.btn_color) {
            // A new panel is built on every click, so each opening takes its own snapshot of the
            // background for cancelling.
            new MultiFitBgColorView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
            return;
        }

        if (id == R.id.btn_gradient_color) {
            new MultiFitBgGradientView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
            return;
        }

        if (id == R.id.btn_matte_color) {
            new MultiFitBgMatteView(mActivity, multiFitConfigure, multiFitBgView).attach(bgTwoLevelMenu);
            return;
        }
    }

}
