package com.prisario.photoeditor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import skin.ThemeManager;

/**
 * RecyclerView adapter whose rows are {@link BaseHolder}s. A row's view is inflated from
 * {@link #getLayoutId(int)} and wrapped by {@link #createHolder(View, int)}; the adapters of the
 * app name these two steps differently, so each step has the aliases they override
 * (getItemLayoutId, getLayoutResId, getItemLayout, getLayoutRes, createViewHolder,
 * onCreateViewHolder(View, int)). Without any override the
 * view type itself is taken as the layout id.
 * <p>
 * {@link #refreshAll()} and {@link #refreshTheme()} update the rows through
 * {@link BaseHolder#refresh} and {@link BaseHolder#refreshTheme} instead of binding them again.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Object PAYLOAD_REFRESH = new Object();
    private static final Object PAYLOAD_THEME = new Object();

    /** The host activity; {@link #activity} is the same object under the other name in use. */
    protected final AppCompatActivity mActivity;
    protected final AppCompatActivity activity;
    protected final LayoutInflater mInflater;

    public BaseRecyclerAdapter(AppCompatActivity activity) {
        this.mActivity = activity;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
    }

    public int getLayoutId(int viewType) {
        return getLayoutRes(viewType);
    }

    public int getLayoutRes(int viewType) {
        return getItemLayoutId(viewType);
    }

    public int getItemLayoutId(int viewType) {
        return getLayoutResId(viewType);
    }

    public int getLayoutResId(int viewType) {
        return getItemLayout(viewType);
    }

    public int getItemLayout(int viewType) {
        return viewType;
    }

    public BaseHolder createHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    public BaseHolder createViewHolder(View view, int viewType) {
        return onCreateViewHolder(view, viewType);
    }

    public BaseHolder onCreateViewHolder(View view, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no holder for view type " + viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(viewType), parent, false);
        ThemeManager.getInstance().applyTo(view);
        return createHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseHolder) holder, position);
    }

    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty() || !(holder instanceof BaseHolder)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        if (payloads.contains(PAYLOAD_THEME)) {
            ((BaseHolder) holder).refreshTheme(position);
        } else if (payloads.contains(PAYLOAD_REFRESH)) {
            ((BaseHolder) holder).refresh(position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /** Calls refresh on every row. */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_REFRESH);
    }

    public void refresh() {
        refreshAll();
    }

    public void refreshItems() {
        refreshAll();
    }

    public void refreshSelection() {
        refreshAll();
    }

    public void notifyItems() {
        refreshAll();
    }

    /** Binds every row again. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Calls refreshTheme on every row. */
    public void refreshTheme() {
        refreshTheme2();
    }

    public void refreshTheme2() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_THEME);
    }

    public void refreshAllTheme() {
        refreshTheme();
    }

    public void notifyThemeChanged() {
        refreshTheme();
    }

    public void onThemeChanged() {
        refreshTheme();
    }

    /** Same as {@link #refreshAll()} (the ID photo's colour lists). */
    public void notifyChanged() {
        refreshAll();
    }
}
