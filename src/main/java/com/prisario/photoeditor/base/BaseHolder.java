package com.prisario.photoeditor.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import skin.ThemeManager;

/**
 * Row of a {@link BaseRecyclerAdapter}. bind fills the row for a position; refresh only updates
 * its state (selection, download progress) and refreshTheme its colours, both without a full
 * rebind.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    protected final AppCompatActivity mActivity;

    public BaseHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.mActivity = activity;
    }

    public abstract void bind(int position, Object item);

    public void refresh(int position) {
    }

    /**
     * By default re-themes the row's tagged views and refreshes its state.
     */
    public void refreshTheme(int position) {
        ThemeManager.getInstance().applyTo(itemView);
        refresh(position);
    }
}
