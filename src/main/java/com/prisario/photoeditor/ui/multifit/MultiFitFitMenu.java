/*
 * Hosts the fit tool's bottom menu with four tabs: background, border, shadow and size. Each tab
 * has its own editor view, built inside fitOneLevelView the first time the tab is selected and
 * brought to the front on later selections. A second-level OverlayContainer is handed only to the
 * background view, and the back key pops pages from it. initView selects the background tab, so
 * multiFitBgView is built before any later direct call on it. Its blur page stays visible only
 * while that tab is selected.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class MultiFitFitMenu extends BaseMenu implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private FrameLayout fitOneLevelView;
    private OverlayContainer bgTwoLevelMenu;
    private MultiFitBgView multiFitBgView;
    private MultiFitBorderView multiFitBorderView;
    private MultiFitSizeView multiFitSizeView;
    private MultiFitShadowView multiFitShadowView;
    private LinearLayout btnBg, btnBorder, btnShadow, btnSize;
    /**
     * The highlighted tab button. It is null until the first onClick from initView, which lets
     * that call pass the same-tab check.
     */
    private View currentSelectView;

    public MultiFitFitMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        initView();
    }

    /**
     * LightingColorFilter with multiplier 0 drops the icon's own colours and adds the given one,
     * so the whole icon takes that flat colour while keeping its alpha. For example, a grey pixel
     * turns pure white on an unselected tab. Either view may be null, as on the first selection,
     * when nothing was highlighted yet.
     */
    public void changeSelectView(View unselectView, View selectView) {
        if (unselectView != null) {
            ((ImageView) unselectView.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, Color.WHITE));
            ((TextView) unselectView.findViewById(R.id.btn_name)).setTextColor(Color.WHITE);
        }
        if (selectView != null) {
            ((ImageView) selectView.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.colorPrimary)));
            ((TextView) selectView.findViewById(R.id.btn_name)).setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
        currentSelectView = selectView;
    }

    @Override
    public int getHeight() {
        // The fixed 258dp panel height, converted to pixels for the current screen density.
        return DisplayUtils.dpToPx(mActivity, 258.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_multi_fit_fit;
    }

    @Override
    public void hide() {
        // Hiding the menu only hides the background view's blur page; the other tab views are left
        // as they are.
        multiFitBgView.setBlurPageVisible(false);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        fitOneLevelView = view.findViewById(R.id.fit_one_level_view);
        // Second-level pages stack here; only the background view receives this container.
        bgTwoLevelMenu = new OverlayContainer((ViewGroup) view.findViewById(R.id.fit_two_level_view));

        btnBg = view.findViewById(R.id.btn_background);
        btnBg.setOnClickListener(this);
        ((ImageView) btnBg.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_fit_background);
        ((TextView) btnBg.findViewById(R.id.btn_name)).setText(R.string.p_background);

        btnBorder = view.findViewById(R.id.btn_border);
        btnBorder.setOnClickListener(this);
        ((ImageView) btnBorder.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_main_border);
        ((TextView) btnBorder.findViewById(R.id.btn_name)).setText(R.string.p_border);

        btnShadow = view.findViewById(R.id.btn_shadow);
        btnShadow.setOnClickListener(this);
        ((ImageView) btnShadow.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_shadow);
        ((TextView) btnShadow.findViewById(R.id.btn_name)).setText(R.string.p_shadow);

        btnSize = view.findViewById(R.id.btn_size);
        btnSize.setOnClickListener(this);
        ((ImageView) btnSize.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_fit_position);
        ((TextView) btnSize.findViewById(R.id.btn_name)).setText(R.string.p_size);

        // Selecting the background tab here builds the background view first, which every later
        // path that touches multiFitBgView relies on.
        onClick(btnBg);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the overlay had a page to pop, consuming the back key; otherwise the
        // activity handles it.
        return bgTwoLevelMenu.popView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mActivity.onBackPressed();
                return;
            case R.id.btn_background:
                // Re-tapping the selected tab does nothing, so its view is neither rebuilt nor
                // re-raised.
                if (currentSelectView == btnBg) return;
                changeSelectView(currentSelectView, btnBg);
                if (multiFitBgView == null) {
                    multiFitBgView = new MultiFitBgView(mActivity, multiFitConfigure, bgTwoLevelMenu);
                    multiFitBgView.addToLayout(fitOneLevelView);
                } else {
                    multiFitBgView.bringToFront(fitOneLevelView);
                }
                multiFitBgView.setBlurPageVisible(true);
                // The background tab returns here to keep its blur page visible, while the other
                // tabs break to the shared hiding line below.
                return;
            case R.id.btn_border:
                if (currentSelectView == btnBorder) return;
                changeSelectView(currentSelectView, btnBorder);
                if (multiFitBorderView == null) {
                    multiFitBorderView = new MultiFitBorderView(mActivity, multiFitConfigure);
                    multiFitBorderView.addToLayout(fitOneLevelView);
                } else {
                    multiFitBorderView.bringToFront(fitOneLevelView);
                }
                break;
            case R.id.btn_shadow:
                if (currentSelectView == btnShadow) return;
                changeSelectView(currentSelectView, btnShadow);
                if (multiFitShadowView == null) {
                    multiFitShadowView = new MultiFitShadowView(mActivity, multiFitConfigure);
                    // The shadow and size views attach with attachTo, while background and border
                    // use addToLayout. Each view is built once and then kept in its field.
                    multiFitShadowView.attachTo(fitOneLevelView);
                } else {
                    multiFitShadowView.bringToFront(fitOneLevelView);
                }
                break;
            case R.id.btn_size:
                if (currentSelectView == btnSize) return;
                changeSelectView(currentSelectView, btnSize);
                if (multiFitSizeView == null) {
                    multiFitSizeView = new MultiFitSizeView(mActivity, multiFitConfigure);
                    multiFitSizeView.attachTo(fitOneLevelView);
                } else {
                    multiFitSizeView.bringToFront(fitOneLevelView);
                }
                break;
            default:
                return;
        }
        // Leaving the background tab hides its blur page, because multiFitBgView stays in the
        // layout beneath the newly raised view.
        multiFitBgView.setBlurPageVisible(false);
    }

    public void onImageBlurPickBack(String uri, boolean isBlur) {
        multiFitBgView.onImageBlurPicked(uri, isBlur);
    }

    public void openGroup(String uri) {
        multiFitBgView.openImageGroup(uri);
    }

    public void refreshImageData() {
        multiFitBgView.refreshImagePager();
    }

    @Override
    public void show() {
        if (multiFitBgView != null) {
            multiFitBgView.refreshBlurPager();
            // The blur pager is refreshed each time the menu opens, and shown only if the
            // background tab is still the selected one.
            multiFitBgView.setBlurPageVisible(currentSelectView == btnBg);
        }
    }
}
