package com.prisario.appwall.model.display;

import android.content.Context;
import android.view.View;

import giftdialog.GiftDialogOptions;

/**
 * Builds the content of a gift dialog from its options.
 */
public abstract class BaseGiftDialogHelper {

    protected final Context mContext;
    protected final GiftDialogOptions mOptions;

    public BaseGiftDialogHelper(Context context, GiftDialogOptions options) {
        this.mContext = context;
        this.mOptions = options;
    }

    public abstract View onCreateView(boolean isLandscape);
}
