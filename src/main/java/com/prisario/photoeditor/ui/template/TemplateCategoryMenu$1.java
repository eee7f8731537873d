package com.prisario.photoeditor.ui.template;

import android.view.View;

class TemplateCategoryMenu$1 implements View.OnClickListener {
    TemplateCategoryMenu menu;

    public TemplateCategoryMenu$1(TemplateCategoryMenu menu) {
    }

    @Override
    public void onClick(View v) {
        // Hands the click to the list activity's back handling.
        TemplateCategoryMenu.getListActivity(null).onBackPressed();
    }
}
