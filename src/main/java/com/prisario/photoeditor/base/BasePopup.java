package com.prisario.photoeditor.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemeObserver;

/**
 * A PopupWindow with a layout of its own. The content view is inflated and bound
 * ({@link #onBindView}) when the popup is built, so callers may set it up before showing it. While showing, a popup built with
 * followTheme set follows the theme: its tagged views are styled by {@link ThemeManager}, with
 * {@link #interpretTag} asked first.
 */
public abstract class BasePopup<T extends BaseActivity> implements ThemeObserver, PopupWindow.OnDismissListener {
    protected final T mActivity;
    protected View mContentView;
    protected PopupWindow mPopupWindow;
    private final boolean followTheme;
    private boolean themeRegistered;

    public BasePopup(T activity, boolean followTheme) {
        this.mActivity = activity;
        this.followTheme = followTheme;
        ensurePopup();
    }

    protected abstract int getLayoutId();

    protected void onBindView(View contentView) {
    }

    /** Style resource of the show and hide animation; 0 keeps the default. */
    protected int getAnimationStyle() {
        return 0;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(0);
    }

    public boolean isOutsideTouchable() {
        return true;
    }

    public boolean isFocusable() {
        return true;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Gravity for {@link #getLocation}'s coordinates. */
    public int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    /**
     * Window coordinates the popup is shown at; by default just below the anchor's left edge.
     */
    public int[] getLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[1] += anchor.getHeight();
        return location;
    }

    private void ensurePopup() {
        if (mPopupWindow != null) {
            return;
        }
        mContentView = mActivity.getLayoutInflater().inflate(getLayoutId(), null);
        mPopupWindow = new PopupWindow(mContentView, getWidth(), getHeight());
        mPopupWindow.setBackgroundDrawable(getBackgroundDrawable());
        mPopupWindow.setOutsideTouchable(isOutsideTouchable());
        mPopupWindow.setFocusable(isFocusable());
        if (getAnimationStyle() != 0) {
            mPopupWindow.setAnimationStyle(getAnimationStyle());
        }
        mPopupWindow.setOnDismissListener(this);
        onBindView(mContentView);
    }

    /**
     * Shows the popup for the anchor. Does nothing while it is already showing or once the
     * activity is finishing.
     */
    public void show(View anchor) {
        if (mActivity.isFinishing()) {
            return;
        }
        ensurePopup();
        if (mPopupWindow.isShowing()) {
            return;
        }
        if (followTheme && !themeRegistered) {
            ThemeManager.getInstance().addListener(this);
            themeRegistered = true;
        }
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        showPopupWindow(anchor);
    }

    /**
     * Places the window; by default at {@link #getLocation} with {@link #getGravity}.
     */
    protected void showPopupWindow(View anchor) {
        int[] location = getLocation(anchor);
        mPopupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (themeRegistered) {
            ThemeManager.getInstance().removeListener(this);
            themeRegistered = false;
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        ThemeManager.getInstance().applyTheme(mContentView, this);
    }

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        return false;
    }
}
