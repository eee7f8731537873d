package com.prisario.photoeditor.ui.template;

import android.widget.EditText;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;

/**
 * Static accessors let the numbered click listeners reach this menu's activity, search state and
 * input field.
 */
public abstract class TemplateSearchMenu extends BaseMenu {

    public static TemplateListActivity getListActivity(TemplateSearchMenu menu) {
        throw null;
    }

    public static void resetSearch(TemplateSearchMenu menu) {
        throw null;
    }

    public static EditText getSearchInput(TemplateSearchMenu menu) {
        throw null;
    }

    protected TemplateSearchMenu() {
        super(null);
    }
}
