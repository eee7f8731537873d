package com.prisario.photoeditor.adapter;

import android.view.View;

import res.IdRes;

/**
 * Click handler for a ResourcesHolder. It accepts only the view with id actionButton, and the
 * button state picks the branch, with 0 and 2 handled separately.
 */
class ShopResourcesGroupAdapter$ResourcesHolder$1 implements View.OnClickListener {
    ShopResourcesGroupAdapter$ResourcesHolder holder;

    public ShopResourcesGroupAdapter$ResourcesHolder$1(ShopResourcesGroupAdapter$ResourcesHolder holder) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != IdRes.actionButton) {
            throw null;
        }
        if (ShopResourcesGroupAdapter$ResourcesHolder.getButton(null).getState() == 0) {
            throw null;
        }
        if (ShopResourcesGroupAdapter$ResourcesHolder.getButton(null).getState() == 2) {
            ShopResourcesGroupAdapter$ResourcesHolder.getGroup(null).getGroup_name();
            throw null;
        }
    }
}
