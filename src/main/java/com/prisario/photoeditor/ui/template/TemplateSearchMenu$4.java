package com.prisario.photoeditor.ui.template;

import android.view.View;

import com.prisario.photoeditor.entity.SearchHistory;
import com.prisario.photoeditor.entity.TemplateBean;

import common.AppSettings;
import common.FrameTypeLabels;

import resource.IdRes;

class TemplateSearchMenu$4 implements View.OnClickListener {
    TemplateSearchMenu menu;

    public TemplateSearchMenu$4(TemplateSearchMenu menu) {
    }

    @Override
    public void onClick(View v) {
        // Button ids are handled first. Any other view is read through its tag.
        int id = v.getId();
        if (id == IdRes.back) {
            TemplateSearchMenu.getListActivity(null).onBackPressed();
        } else if (id == IdRes.search) {
            // The search button clears the current search and empties the input.
            TemplateSearchMenu.resetSearch(null);
            TemplateSearchMenu.getSearchInput(null).setText("");
        } else if (id == IdRes.clear_history) {
            AppSettings.getInstance().setSearchHistory("");
            throw null;
        } else {
            Object obj = v.getTag();
            if (obj instanceof SearchHistory) {
                TemplateSearchMenu.getSearchInput(null).setText(((SearchHistory) obj).getKeyword());
            } else if (obj instanceof TemplateBean.Type) {
                TemplateSearchMenu.getSearchInput(null).setText(FrameTypeLabels.getTypeName(((TemplateBean.Type) obj).getType()));
            } else {
                // Views tagged with neither type leave the input unchanged.
                return;
            }
            // Puts the cursor after the text just filled in, so further typing appends.
            TemplateSearchMenu.getSearchInput(null).setSelection(TemplateSearchMenu.getSearchInput(null).getText().length());
        }
    }
}
