/*
 * Builds the editor page that lists clothes by group in a horizontal list under three tabs, and
 * keeps the chosen clothes in EditorIDPhotoActivity. The constructor inflates the page, wires the
 * tabs and calls loadData. The result, parsed from clothes.json in the assets, arrives in
 * onDataLoaded and fills the list for the remembered tab. The adapter reads the current choice
 * through getSelectedClothes and reports taps through onClothesClick, and both go straight to the
 * activity.
 */
package com.prisario.idphoto.editor.pager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.adapter.ClothesAdapter;
import com.prisario.idphoto.entity.ClothesBean;
import com.prisario.photoeditor.base.BasePager;

import java.io.IOException;
import java.io.InputStream;

import com.lb.library.StreamUtil;

import res.IdRes;
import res.LayoutRes;
import theme.ThemeColors;
import util.JsonUtil;

/**
 * The editor's clothes page: men's, women's and children's clothes (the catalog ships with the app
 * as assets/clothes.json, the pictures are on the content server), a "none" entry first. A tap puts
 * the clothes on the photo.
 */
public class ClothesPager extends BasePager implements View.OnClickListener, ClothesAdapter.ClothesListener {

    private final EditorIDPhotoActivity activity;
    private final ClothesAdapter adapter;
    /**
     * Order matters: index 0 is men, 1 women and 2 children, matching the branches in selectTab.
     */
    private final TextView[] tabs = new TextView[3];
    private ClothesBean clothesBean;
    /**
     * The remembered tab index, so onDataLoaded and notifyThemeChanged can apply it again; it
     * starts at 0.
     */
    private int tab;

    public ClothesPager(EditorIDPhotoActivity activity) {
        super(activity);
        this.activity = activity;
        mContentView = activity.getLayoutInflater().inflate(LayoutRes.pager_editor_clothes, null);
        RecyclerView recyclerView = mContentView.findViewById(IdRes.clothes_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ClothesAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        tabs[0] = mContentView.findViewById(IdRes.clothes_tab_man);
        tabs[1] = mContentView.findViewById(IdRes.clothes_tab_woman);
        tabs[2] = mContentView.findViewById(IdRes.clothes_tab_kid);
        for (TextView view : tabs) {
            view.setOnClickListener(this);
        }
        loadData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object key) {
        // An asset that cannot be read gives null rather than an exception, and onDataLoaded
        // stores that null.
        try (InputStream in = mActivity.getAssets().open("clothes.json")) {
            return JsonUtil.fromJson(StreamUtil.readString(in), ClothesBean.class);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onDataLoaded(Object key, Object data) {
        // When the data is null, the tabs are still coloured but the adapter keeps its previous
        // items.
        clothesBean = (ClothesBean) data;
        selectTab(tab);
    }

    private void selectTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // Colours are read on each call, so calling this again after a theme change picks up
            // the new colours.
            tabs[i].setTextColor(i == index ? ThemeColors.getThemeColor() : ThemeColors.getTextColor());
        }
        if (clothesBean != null) {
            // Any index other than 0 or 1 falls through to the children's list.
            adapter.setItems(index == 0 ? clothesBean.getManClothes()
                    : index == 1 ? clothesBean.getWomanClothes() : clothesBean.getKidClothes());
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity against the clicked view.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    @Override
    public ClothesBean.Clothes getSelectedClothes() {
        // The choice is kept only in the activity; this pager stores none of its own.
        return activity.getCurrentClothes();
    }

    @Override
    public void onClothesClick(int index, ClothesBean.Clothes clothes) {
        activity.setCurrentClothes(clothes);
    }

    @Override
    public void refreshData() {
        adapter.notifyChanged();
    }

    public void notifyThemeChanged() {
        adapter.onThemeChanged();
        // Applies the remembered tab again so its colours follow the new theme.
        selectTab(tab);
    }
}
