package com.prisario.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemeObserver;

/**
 * A Fragment hosted by an activity of type T ({@link #mActivity}, set when attached). Its view is
 * inflated from {@link #getViewLayoutId()} into {@link #mRootView} and bound in
 * {@link #onBindView}. While the view exists the fragment follows the theme. {@link #loadData}
 * runs {@link #loadDataInBackgroundThread} off the main thread and delivers the result to
 * {@link #onDataLoaded} while the fragment is still added.
 */
public abstract class BFragment<T extends AppCompatActivity> extends Fragment implements ThemeObserver {
    protected T mActivity;
    protected View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (T) context;
    }

    protected abstract int getViewLayoutId();

    protected abstract void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getViewLayoutId(), container, false);
        onBindView(mRootView, inflater, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        ThemeManager.getInstance().applyTheme(mRootView, this);
    }

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        return false;
    }

    /** Passes a back press to the host activity. */
    public void onBackPressed() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    public void loadData() {
        loadData(null);
    }

    public void loadData(Object key) {
        BackgroundLoader.load(new BackgroundLoader.Callback() {
            @Override
            public Object loadDataInBackgroundThread(Object k) {
                return BFragment.this.loadDataInBackgroundThread(k);
            }

            @Override
            public void onDataLoaded(Object k, Object data) {
                if (isAdded() && mRootView != null) {
                    BFragment.this.onDataLoaded(k, data);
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
