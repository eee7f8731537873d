package com.prisario.photoeditor.ui.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.base.activity.BackgroundLoader;
import com.prisario.photoeditor.base.BaseActivity;

import photo.editor.background.eraser.R;
import skin.ThemeManager;

/**
 * A tool menu that {@link MenuManager} shows in a container of the screen
 * ({@link #getContainerViewId()}, the menu_container by default) at the height
 * {@link #getHeight()}. The view is inflated from {@link #getLayoutId()} in the constructor, so
 * subclasses can find their views right after super(...). getHeight is only asked for when the
 * menu is shown.
 */
public abstract class BaseMenu implements BackgroundLoader.Callback {
    protected final AppCompatActivity mActivity;
    protected final View view;
    private Boolean themedLight;

    public BaseMenu(AppCompatActivity activity) {
        this.mActivity = activity;
        this.view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    public abstract int getHeight();

    public View getView() {
        return view;
    }

    public int getContainerViewId() {
        return R.id.menu_container;
    }

    /**
     * Whether the menu shows in the screen's overlay container (over the picture) rather than in
     * the bottom container; the bottom by default.
     */
    public boolean isOverlay() {
        return false;
    }

    /** Whether the screen's action bar hides while the menu shows; by default it stays. */
    public boolean isHideActionBar() {
        return false;
    }

    /** Colour the container takes while the menu shows; 0 leaves the container as it is. */
    public int containerBgColor() {
        return 0;
    }

    /** Whether the menu slides in and out. */
    public boolean isAnimation() {
        return true;
    }

    /** Finds and sets up the menu's views; a menu calls it from its constructor. */
    public void initView() {
    }

    /** Called each time the menu is shown. */
    public void show() {
    }

    /** Called each time the menu is hidden. */
    public void hide() {
    }

    /**
     * Whether the navigation bar is hidden while the menu shows; by default as on its screen.
     */
    public boolean hideNavigationBar() {
        return mActivity instanceof BaseActivity && ((BaseActivity) mActivity).hideNavigationBar();
    }

    /**
     * Returns true when the menu handled the back press itself; otherwise the manager hides it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Re-styles the menu's tagged views for the current theme. Subclasses that draw their own
     * colours override it and call super.
     */
    public void onThemeChanged() {
        themedLight = ThemeManager.getInstance().getCurrentTheme().isLight();
        ThemeManager.getInstance().applyTo(view);
    }

    /** Themes the menu if the theme changed since it was last themed (or it never was). */
    void applyThemeIfChanged() {
        boolean light = ThemeManager.getInstance().getCurrentTheme().isLight();
        if (themedLight == null || themedLight != light) {
            onThemeChanged();
        }
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(Object key) {
        BackgroundLoader.load(this, key);
    }

    @Override
    public Object loadDataInBackgroundThread(Object key) {
        return null;
    }

    @Override
    public void onDataLoaded(Object key, Object data) {
    }
}
