/*
 * Serves a fixed list of BasePager fragments to a pager by index, with optional page titles. The
 * two-argument constructor leaves the titles null, so every page title is null. A titles list,
 * when given, needs an entry for each fragment index.
 */
package com.prisario.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseFragmentPagerAdapter;
import com.prisario.photoeditor.base.BasePager;

import java.util.List;

public class TabFragmentAdapter extends BaseFragmentPagerAdapter {
    private AppCompatActivity activity;
    private List<BasePager> fragments;
    private List<String> titles;

    public TabFragmentAdapter(AppCompatActivity activity, List<BasePager> fragments) {
        this(activity, fragments, null);
    }

    public TabFragmentAdapter(AppCompatActivity activity, List<BasePager> fragments, List<String> titles) {
        this.activity = activity;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }

    @Override
    public BasePager getItem(int position) {
        // Returns the same fragment instance held in the list each time; none is created here.
        return fragments.get(position);
    }
}
