/*
 * Lists the list activity's template types as tappable labels in a full-height menu. A tap
 * switches the activity to that type's page by index and hides the menu, and the back button
 * defers to the activity's back handling.
 */
package com.prisario.photoeditor.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;

import glide.FrameTypeLabels;
import photo.editor.background.eraser.R;

/**
 * Every template category of the list at a glance; a tap opens its page.
 */
public class TemplateCategoryMenu extends BaseMenu {
    private final TemplateListActivity listActivity;

    public TemplateCategoryMenu(TemplateListActivity activity) {
        super(activity);
        this.listActivity = activity;
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the click to the list activity's back handling.
                listActivity.onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_template_category;
    }

    @Override
    public int getHeight() {
        // MATCH_PARENT makes the menu fill its parent's height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void show() {
        ViewGroup list = view.findViewById(R.id.category_list);
        // The labels are rebuilt on every show, so old ones are removed first and the list follows
        // the activity's current types.
        list.removeAllViews();
        for (int i = 0; i < listActivity.getTypes().size(); i++) {
            // The loop index is copied to a final local so each click handler keeps its own
            // position.
            final int index = i;
            TextView item = (TextView) LayoutInflater.from(listActivity).inflate(R.layout.item_template_keyword, list, false);
            item.setText(FrameTypeLabels.getTypeName(listActivity.getTypes().get(i).getType()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listActivity.setCurrentType(index);
                    listActivity.hideMenu();
                }
            });
            list.addView(item);
        }
    }
}
