package com.prisario.photoeditor.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of the photo editor's menus (filter, adjust, colour, ... pages): a {@link PagerItem}, so
 * {@link com.prisario.photoeditor.adapter.PagerItemAdapter} shows it.
 */
public abstract class BasePager extends PagerItem {

    public BasePager(AppCompatActivity activity) {
        super(activity);
    }
}
