package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

/**
 * Abstract holder whose static accessors take the holder as an argument. The nested click listener
 * reads the button and group through them.
 */
public abstract class ShopResourcesGroupAdapter$ResourcesHolder extends BaseHolder {

    public static ButtonProgressView getButton(ShopResourcesGroupAdapter$ResourcesHolder holder) {
        throw null;
    }

    public static ResourceBean.GroupBean getGroup(ShopResourcesGroupAdapter$ResourcesHolder holder) {
        throw null;
    }

    protected ShopResourcesGroupAdapter$ResourcesHolder() {
        super(null, null);
    }
}
