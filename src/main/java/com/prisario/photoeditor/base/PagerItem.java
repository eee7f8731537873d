package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.base.activity.BackgroundLoader;

import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemeObserver;

/**
 * One page of a ViewPager driven by {@link com.prisario.photoeditor.adapter.PagerItemAdapter}.
 * The subclass builds {@link #mContentView} in its constructor; the adapter puts it into the pager
 * with {@link #attachToParent} and takes it out with {@link #detachFromParent}.
 * {@link #loadData(Object)} runs {@link #loadDataInBackgroundThread} on a worker thread and
 * passes the result to {@link #onDataLoaded} on the main thread.
 */
public abstract class PagerItem implements ThemeObserver, BackgroundLoader.Callback {
    protected final AppCompatActivity mActivity;
    protected View mContentView;

    public PagerItem(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public View getView() {
        return mContentView;
    }

    public void attachToParent(ViewGroup parent) {
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        parent.addView(mContentView);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public void detachFromParent() {
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    /**
     * Back pressed while the page shows: true if the page used it (closed an inner level).
     */
    public boolean onBackPressed() {
        return false;
    }

    /** Brings the page up to date with the current selection; nothing by default. */
    public void refreshData() {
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

    @Override
    public void onThemeChanged(SkinTheme theme) {
        ThemeManager.getInstance().applyTheme(mContentView, this);
    }

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        return false;
    }
}
