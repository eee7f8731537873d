/*
 * Base for the app's bottom sheet dialogs. The constructor inflates the subclass layout, sizes it,
 * gives it a themed background, lets the subclass bind it and installs it as content. While the
 * sheet is attached, it listens to ThemeManager and repaints on each theme change. Status and
 * navigation bar choices come from the owning BaseActivity. getLayoutId and bindView are called
 * from this constructor, so subclass field initializers have not run yet.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lb.library.StatusBarUtil;

import resource.IdRes;
import resource.StyleRes;
import skin.SkinTheme;
import skin.SystemUiDialog;
import skin.ThemeManager;
import systembar.SystemBarColors;
import theme.ThemeColors;
import util.ShapeUtils;
import widget.DialogContentView;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog implements SystemBarColors, SystemUiDialog {
    protected BaseActivity mActivity;
    protected View view;

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BaseBottomSheetDialog(Context context) {
        super(context,StyleRes.BottomSheetDialogTheme);
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        mActivity = (BaseActivity) context;
        view = LayoutInflater.from(context).inflate(getLayoutId(),null);
        // A DialogContentView pads for and consumes the navigation bar insets only when the
        // activity keeps that bar visible.
        if (view instanceof DialogContentView) {
            ((DialogContentView) view).setWindow(this);
            ((DialogContentView) view).setAllowNavigationBarPadding(!hideNavigationBar());
            ((DialogContentView) view).setConsumeSystemWindowInsets(!hideNavigationBar());
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(getWidth(),getHeight()));
        view.setBackground(createBackground());
        // bindView runs before setContentView, so it can configure views before the dialog shows
        // them.
        bindView(view);
        setContentView(view);
    }

    public abstract int getLayoutId() ;
    public abstract void bindView(View view);

    public int getBackgroundRadius(){
        return 0;
    }

    public int getBackgroundColor(){
        return ThemeColors.getBackgroundColor();
    }

    public Drawable createBackground(){
        float radius = getBackgroundRadius();
        // The radius fills the first four entries and zeros fill the last four. With the default
        // radius of 0, every corner is square.
        float[] radii = new float[]{radius,radius,radius,radius,0,0,0,0};
        return ShapeUtils.createCornersDrawable(getBackgroundColor(),radii);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // Stop the sheet's containers from fitting the system windows themselves.
            View decorView = window.getDecorView();
            // Both the container and coordinator ids must exist in the decor view, or findViewById
            // returns null and this line throws.
            decorView.findViewById(IdRes.container).setFitsSystemWindows(false);
            decorView.findViewById(IdRes.coordinator).setFitsSystemWindows(false);
        }
        StatusBarUtil.applySystemBarStyle(getWindow(), isBlackStatusIcon(),0, true, isBlackNavigationIcon(),0);
        // This registration is paired with removal in onDetachedFromWindow. The immediate
        // onThemeChanged call catches up on any theme change made while the sheet was detached.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());

    }

    @Override
    public void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet opens fully expanded. skipCollapsed makes a downward drag hide it rather than
        // stop at the peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getBehavior().setSkipCollapsed(true);
    }

    /**
     * These system-bar queries delegate to the activity, so the sheet matches the screen beneath
     * it.
     */
    public boolean hideStatusBar() {
        return mActivity.hideStatusBar();
    }

    public boolean hideNavigationBar() {
        return mActivity.hideNavigationBar();
    }

    @Override
    public int navigationBarColor() {
        return mActivity.navigationBarColor();
    }

    @Override
    public int statusBarColor() {
        return mActivity.statusBarColor();
    }

    public boolean isBlackStatusIcon() {
        return mActivity.isBlackStatusIcon();
    }

    public boolean isBlackNavigationIcon() {
        return mActivity.isBlackNavigationIcon();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        // The background is rebuilt because getBackgroundColor reads the current theme colour.
        view.setBackground(createBackground());
        ThemeManager.getInstance().applyTo(view);
    }
}
