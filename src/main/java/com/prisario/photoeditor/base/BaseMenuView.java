package com.prisario.photoeditor.base;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.base.activity.BackgroundLoader;

/**
 * A panel of an editor screen that is not one of its {@link com.prisario.photoeditor.ui.base.BaseMenu}s
 * (the sticker and text panels, the decoration panel): it finds or inflates its own views.
 * {@link #loadData()} runs {@link #loadDataInBackgroundThread} off the main thread and hands the
 * result to {@link #onDataLoaded} on it.
 */
public abstract class BaseMenuView {
    protected final AppCompatActivity mActivity;

    public BaseMenuView(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(Object key) {
        BackgroundLoader.load(new BackgroundLoader.Callback() {
            @Override
            public Object loadDataInBackgroundThread(Object k) {
                return BaseMenuView.this.loadDataInBackgroundThread(k);
            }

            @Override
            public void onDataLoaded(Object k, Object data) {
                if (!mActivity.isDestroyed()) {
                    BaseMenuView.this.onDataLoaded(k, data);
                }
            }
        }, key);
    }

    protected Object loadDataInBackgroundThread(Object key) {
        return null;
    }

    protected void onDataLoaded(Object key, Object data) {
    }
}
